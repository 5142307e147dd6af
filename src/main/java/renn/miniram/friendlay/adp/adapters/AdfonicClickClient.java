/*
 * Shows a fetched ad page and takes over its link clicks. A finished page reports success to the
 * owning adapter. A link the page tries to open goes instead to the in-app browser activity, which
 * gets the link and a key under which the adapter is stored in the shared click map. If that
 * launch throws, the entry is removed, the link opens through a plain view intent, and the click
 * is reported here.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.util.L;

final class AdfonicClickClient extends WebViewClient {
	private AXdXfXoXnXiXcAdapter adapter;
	
	private AdfonicClickClient(AXdXfXoXnXiXcAdapter parent){
		adapter=parent;
	}

	AdfonicClickClient(AXdXfXoXnXiXcAdapter parent, byte marker){
		this(parent);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		adapter.notifyResult(true, view);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(adapter.context==null){
			L.d("AdsMOGO SDK", "adfonic click error context is null");
		}else{
			SendClickSingleton
					.getInstance();
			// This client's string form is the map key, and it is also passed to the browser
			// activity as sendClickSingleton so the activity can find the adapter.
			String key = this.toString();
			try {
				SendClickSingleton
						.getMap()
						.put(key, adapter);
				Intent i = new Intent(adapter.context,FriendlayWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", url);
				bundle.putString("sendClickSingleton", key);
				i.putExtras(bundle);
				adapter.context.startActivity(i);
			} catch (Exception e) {
				// Removing the entry keeps the map from holding the adapter when the browser
				// activity never started; on this fallback path the click is reported directly.
				SendClickSingleton.getMap().remove(key);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri itemUrl = Uri.parse(url);
				intent.setData(itemUrl);
				adapter.context.startActivity(intent);
				adapter.notifyClick();
			}
		}
		// True is returned even when the context is null, so the ad web view itself never
		// navigates to the link.
		return true;
	}
}
