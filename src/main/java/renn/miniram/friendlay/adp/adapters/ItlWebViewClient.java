package renn.miniram.friendlay.adp.adapters;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the S2s interstitial: a plain page (loadState 0) is ready once loaded, a page with
 * the bridge script signals it through the "?action=load" URL; any other URL is the user's click.
 */
final class ItlWebViewClient extends WebViewClient {
	private final FriendlayItlAdapter adapter;

	ItlWebViewClient(FriendlayItlAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (adapter.loadState == 0) {
			adapter.loadState = 1;
			adapter.sendInterstitialRequestResult(true);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (TextUtils.isEmpty(url)) {
			return true;
		}
		if (url.startsWith(String.format(adapter.hostFormat, "friendlay", "www", "friendlay") + "?action=load")) {
			adapter.sendInterstitialRequestResult(true);
		} else {
			adapter.handleLandingClick(url);
		}
		return true;
	}
}
