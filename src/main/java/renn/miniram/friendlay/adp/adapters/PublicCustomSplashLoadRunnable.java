package renn.miniram.friendlay.adp.adapters;

/**
 * Downloads the splash image and caches it under the app's preference name, where the splash
 * view reads it back; the download decides the result.
 */
final class PublicCustomSplashLoadRunnable implements Runnable {
	private final PublicCustomAdapter adapter;

	PublicCustomSplashLoadRunnable(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		boolean loaded = adapter.downloadBitmap(adapter.publicCustom.imageLink,
				adapter.configCenter.getAppid() + "MOGO") != null;
		adapter.notifyAdResult(loaded, null);
	}
}
