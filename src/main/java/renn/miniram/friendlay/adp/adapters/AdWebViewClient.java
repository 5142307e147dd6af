/*
 * Turns every link load in the banner web view into an adapter click instead of letting the page
 * navigate.
 */
package renn.miniram.friendlay.adp.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
	private BeiJingMobileApiAdapter adapter;

	private AdWebViewClient(BeiJingMobileApiAdapter BeiJingMobileApiAdapter) {
		this.adapter = BeiJingMobileApiAdapter;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	AdWebViewClient(BeiJingMobileApiAdapter BeiJingMobileApiAdapter, byte b) {
		this(BeiJingMobileApiAdapter);
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	public final boolean shouldOverrideUrlLoading(
			WebView view, String url) {
		if ((this.adapter.ad != null)
				&& (this.adapter.ad.getAd_type() != 3)) {
			this.adapter.handleClick();
		}
		// Always true, so the web view never leaves the loaded ad, even for type 3 ads, where no
		// click is handled.
		return true;
	}
}
