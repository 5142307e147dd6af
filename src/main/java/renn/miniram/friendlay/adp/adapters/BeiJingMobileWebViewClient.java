/*
 * Intercepts URL loads in the ad WebView of BeiJingMobileInterstitialApiAdapter.
 * shouldOverrideUrlLoading always returns true, so the view never navigates by itself. A tap on
 * any ad whose type is not 3 is reported through handleClick.
 */
package renn.miniram.friendlay.adp.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BeiJingMobileWebViewClient extends WebViewClient{
	private BeiJingMobileInterstitialApiAdapter adapter;
	
	private BeiJingMobileWebViewClient(BeiJingMobileInterstitialApiAdapter adp) {
		adapter = adp;
	}

	BeiJingMobileWebViewClient(BeiJingMobileInterstitialApiAdapter adp, byte ignored) {
		this(adp);
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(adapter.adData != null && adapter.adData.getAd_type() != 3){
			adapter.handleClick();
		}
		return true;
	}

}
