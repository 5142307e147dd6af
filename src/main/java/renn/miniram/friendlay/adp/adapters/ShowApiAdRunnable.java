package renn.miniram.friendlay.adp.adapters;

/** Posted to the UI thread: builds the S2s interstitial's WebView and loads the ad. */
final class ShowApiAdRunnable implements Runnable {
	private final FriendlayItlAdapter adapter;

	ShowApiAdRunnable(FriendlayItlAdapter adapter, byte ignored) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		FriendlayItlAdapter.loadAdView(adapter);
	}
}
