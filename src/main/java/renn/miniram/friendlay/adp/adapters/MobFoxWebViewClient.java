/*
 * WebViewClient for MobFoxBannerApiAdapter. It reports success with the adapter's web view after
 * each page load. It handles navigation with the click URL from adapter.mobFox, not the URL the
 * page asked for. A click type ending in "inapp" opens FriendlayWebView with the adapter
 * registered in SendClickSingleton. Any other type, or an in-app launch that fails, opens a VIEW
 * intent and reports the click.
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

final class MobFoxWebViewClient extends WebViewClient {

	private MobFoxBannerApiAdapter adapter;

	private MobFoxWebViewClient(MobFoxBannerApiAdapter adapter) {
		this.adapter = adapter;
	}

	MobFoxWebViewClient(MobFoxBannerApiAdapter adapter, byte b) {
		this(adapter);
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		adapter.notifyAdResult(true, adapter.webView);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Without an activity, a parsed mobFox or a click URL, nothing happens, but navigation is
		// still blocked.
		if (adapter.activity != null && adapter.mobFox != null
				&& !TextUtils.isEmpty(adapter.mobFox.getClickurl())) {
			// This is a suffix test, so "inapp" and any type ending with it take the in-app path.
			if (adapter.mobFox.getClicktype().endsWith("inapp")) {
				SendClickSingleton.getInstance();
				// The key is this client's toString text, used to link the opened page back to the
				// adapter.
				String clickUUID = toString();
				try {
					Intent intent = new Intent(adapter.activity,
							FriendlayWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link",
							adapter.mobFox.getClickurl());
					SendClickSingleton.getMap().put(clickUUID, adapter);
					/** 区分请求的唯一标识 */
					bundle.putString("sendClickSingleton", clickUUID);
					intent.putExtras(bundle);
					adapter.activity.startActivity(intent);
				} catch (Exception e) {
					SendClickSingleton.getMap().remove(clickUUID);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(adapter.mobFox.getClickurl()));
					adapter.activity.startActivity(intent);
					adapter.reportClick();
				}
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(adapter.mobFox.getClickurl()));
				adapter.activity.startActivity(intent);
				adapter.reportClick();
			}
		}
		// Returning true keeps the WebView from following the page's own URL.
		return true;
	}
}
