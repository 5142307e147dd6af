/*
 * Wraps a URL so that loading it into the interstitial adapter's web view can be posted and run
 * later, for example on a handler's thread.
 */
package renn.miniram.friendlay.adp.adapters;

final class InterstitialLoadTask implements Runnable {
	private BeiJingMobileInterstitialApiAdapter adapter;
	private String url;

	public InterstitialLoadTask(
			BeiJingMobileInterstitialApiAdapter BeiJingMobileInterstitialApiAdapter, String url) {
		this.adapter = BeiJingMobileInterstitialApiAdapter;
		this.url = url;
	}

	public final void run() {
		this.adapter.loadAdWebView(this.url);
	}
}
