/*
 * WebViewClient for MojivaAdapter. It reports success with the adapter's web view after each page
 * load. It sends any link the page opens to FriendlayWebView and stores the adapter in
 * SendClickSingleton under a key. If the launch fails, it removes the key, opens the URL with a
 * VIEW intent and reports the click, and it logs if that also fails.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.util.L;

final class MojivaWebViewClient extends WebViewClient {

	private MojivaAdapter adapter;

	private MojivaWebViewClient(MojivaAdapter adapter) {
		this.adapter = adapter;
	}

	MojivaWebViewClient(MojivaAdapter adapter, byte b) {
		this(adapter);
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// This runs on every finished load, so each load calls notifyAdResult(true, ...).
		adapter.notifyAdResult(true, adapter.webView);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (adapter.activity != null && !TextUtils.isEmpty(url)) {
			SendClickSingleton.getInstance();
			// The key is this client's toString text, the same for every click on this instance.
			String clickUUID = toString();
			try {
				Intent intent = new Intent(adapter.activity,
						FriendlayWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", url);
				SendClickSingleton.getMap().put(clickUUID, adapter);
				/** 区分请求的唯一标识 */
				bundle.putString("sendClickSingleton", clickUUID);
				intent.putExtras(bundle);
				adapter.activity.startActivity(intent);
			} catch (Exception e) {
				try {
					SendClickSingleton.getMap().remove(clickUUID);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					adapter.activity.startActivity(intent);
					adapter.reportClick();
				} catch (Exception e1) {
					L.e("AdsMOGO SDK", "mojiva open err:"
							+ e);
				}
			}
		}
		// It always returns true, so the WebView never navigates by itself; an empty URL or a
		// missing activity is dropped.
		return true;

	}
}
