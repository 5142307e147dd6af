package renn.miniram.friendlay.adp.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Any link of the own-inventory interstitial is its click; an html ad is ready once loaded. */
final class PublicCustomInterstitialWebViewClient extends WebViewClient {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomInterstitialWebViewClient(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (adapter.publicCustom != null && adapter.publicCustom.type == 6) {
			adapter.onRequestSuccess();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		adapter.handleClick();
		return true;
	}
}
