/*
 * Exposes two callbacks to the interstitial page's JavaScript. An image error reports a failed
 * request result, and an image load posts work to the web view's thread.
 */
package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import renn.miniram.friendlay.util.L;

public final class PublicCustomInterstitialJavaScriptInterface {
	final PublicCustomInterstitialAdapter adapter;

	public PublicCustomInterstitialJavaScriptInterface(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@JavascriptInterface
	public final void adsmogoImageOnError() {
		L.e("AdsMOGO SDK", "image err");
		this.adapter.sendInterstitialRequestResult(false);
	}

	@JavascriptInterface
	public final void adsmogoImageOnload() {
		Handler h = this.adapter.webView.getHandler();
		// If the view has no handler, the load event is dropped.
		if (h != null) {
			h.post(new ImageLoadRunnable(this.adapter));
		}
	}
}
