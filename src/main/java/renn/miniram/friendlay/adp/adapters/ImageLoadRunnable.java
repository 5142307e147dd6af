package renn.miniram.friendlay.adp.adapters;

/**
 * Posted to the UI thread for the own-inventory interstitial: with a URL it loads that video ad,
 * without one (the ad's image has loaded) the ad is ready.
 */
final class ImageLoadRunnable implements Runnable {
	private final PublicCustomInterstitialAdapter adapter;
	private final String url;

	ImageLoadRunnable(PublicCustomInterstitialAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	ImageLoadRunnable(PublicCustomInterstitialAdapter adapter) {
		this(adapter, null);
	}

	@Override
	public void run() {
		if (url == null) {
			adapter.onRequestSuccess();
		} else {
			adapter.loadVideo(url);
		}
	}
}
