package renn.miniram.friendlay.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.video.FriendlayWebView;

/**
 * Web client of the LmMob banner: a finished page is the ad received; a link is the user's click,
 * opened in FriendlayWebView (or a VIEW intent, which is counted at once).
 */
final class LmMobWebViewClient extends WebViewClient {
	private final LXmXMXoXbAPIAdapter adapter;

	LmMobWebViewClient(LXmXMXoXbAPIAdapter adapter, byte ignored) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		adapter.reportResult(true, adapter.webView);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (adapter.activity == null) {
			return true;
		}
		String key = toString();
		try {
			Intent intent = new Intent(adapter.activity, FriendlayWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", url);
			SendClickSingleton.getMap().put(key, adapter);
			bundle.putString("sendClickSingleton", key);
			intent.putExtras(bundle);
			adapter.activity.startActivity(intent);
		} catch (Exception e) {
			SendClickSingleton.getMap().remove(key);
			adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			adapter.reportClick();
		}
		return true;
	}
}
