package renn.miniram.friendlay.adp.adapters;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
		LandingPage.open(adapter.activity, url, toString(), adapter, adapter::reportClick);
		return true;
	}
}
