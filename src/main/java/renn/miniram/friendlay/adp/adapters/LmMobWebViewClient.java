package renn.miniram.friendlay.adp.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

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
		LandingPage.open(adapter.activity, url, toString(), adapter, adapter::reportClick);
		return true;
	}
}
