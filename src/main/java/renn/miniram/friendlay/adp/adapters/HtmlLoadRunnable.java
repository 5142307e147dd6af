package renn.miniram.friendlay.adp.adapters;

/** Posted to the UI thread: loads the own-inventory interstitial's HTML. */
final class HtmlLoadRunnable implements Runnable {
	private final PublicCustomInterstitialAdapter adapter;
	private final String html;

	HtmlLoadRunnable(PublicCustomInterstitialAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	@Override
	public void run() {
		adapter.loadHtml(html);
	}
}
