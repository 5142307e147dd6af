package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.splash.FriendlaySplashCore;
import renn.miniram.friendlay.video.SplashViewLoader;

/**
 * Downloads the splash image and caches it under the app's preference name, where the splash
 * view reads it back; the download decides the result. A cached ad is then shown by the splash
 * view on the UI thread, which reports it to the splash core.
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
		final FriendlaySplashCore core = adapter.adsmogosplashCoreReference.get();
		if (loaded && core != null) {
			adapter.configInterface.getHandler().post(new Runnable() {
				public void run() {
					new SplashViewLoader(adapter.configCenter.getView(), adapter.configCenter.getAppid() + "MOGO",
							adapter.activity, core, core);
				}
			});
		}
		adapter.notifyAdResult(loaded, null);
	}
}
