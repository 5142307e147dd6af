package renn.miniram.friendlay.adp.adapters;

/** Posted to the UI thread for a splash ad: starts the splash's own, shorter timer. */
final class PublicCustomSplashTask implements Runnable {
	private final PublicCustomAdapter adapter;

	PublicCustomSplashTask(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.startSplashTimer();
	}
}
