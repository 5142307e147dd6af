package renn.miniram.friendlay.adp.adapters;

/** Caches the video ad's file (url to path) while it streams, for the next time. */
final class StringPairRunnable implements Runnable {
	private final String url;
	private final String path;

	StringPairRunnable(PublicCustomInterstitialAdapter adapter, String url, String path) {
		this.url = url;
		this.path = path;
	}

	@Override
	public void run() {
		PublicCustomInterstitialAdapter.downloadFile(url, path);
	}
}
