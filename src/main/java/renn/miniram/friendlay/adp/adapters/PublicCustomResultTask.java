package renn.miniram.friendlay.adp.adapters;

/** Posted to the UI thread once the ad's image has loaded: the ad is received. */
final class PublicCustomResultTask implements Runnable {
	private final PublicCustomAdapter adapter;

	PublicCustomResultTask(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyAdResult(true, adapter.webView);
	}
}
