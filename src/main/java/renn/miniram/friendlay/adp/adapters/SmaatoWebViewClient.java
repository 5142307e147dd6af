package renn.miniram.friendlay.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.video.FriendlayWebView;

/**
 * Web client of the Smaato banner. The page's script reports over adsmogo:// URLs: action=fail
 * fails the ad, action=onload of the last image succeeds it. Any other URL is the user's click,
 * opened in FriendlayWebView (or a VIEW intent, which is counted at once).
 */
final class SmaatoWebViewClient extends WebViewClient {
	private final SXmXaXaXtXoAdapter adapter;

	SmaatoWebViewClient(SXmXaXaXtXoAdapter adapter, byte ignored) {
		this.adapter = adapter;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("adsmogo://")) {
			Uri uri = Uri.parse(url);
			String action = uri.getQueryParameter("action");
			if ("fail".equals(action)) {
				adapter.notifyResult(false, view);
			} else if ("onload".equals(action)
					&& String.valueOf(uri.getQueryParameter("index")).equals(uri.getQueryParameter("length"))) {
				adapter.notifyResult(true, view);
			}
			return true;
		}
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
