package renn.miniram.friendlay.adp.adapters;

/** Posted to the UI thread: loads the LmMob interstitial's HTML into its WebView. */
final class LmMobLoadTask implements Runnable {
	private final LXmXMXoXbInterstitialAPIAdapter adapter;
	private final String html;

	LmMobLoadTask(LXmXMXoXbInterstitialAPIAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	@Override
	public void run() {
		LXmXMXoXbInterstitialAPIAdapter.loadAdWebView(adapter, html);
	}
}
