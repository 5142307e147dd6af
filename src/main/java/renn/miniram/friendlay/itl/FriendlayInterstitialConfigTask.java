/*
 * Runnable that starts a ConfigSource for the interstitial; the setup task schedules it after
 * filling in the config center.
 */
package renn.miniram.friendlay.itl;

import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigSource;

final class FriendlayInterstitialConfigTask implements Runnable{
	private FriendlayInterstitial interstitial;

	FriendlayInterstitialConfigTask(FriendlayInterstitial interstitial) {
		this.interstitial = interstitial;
	}

	public final void run() {
		new ConfigSource(interstitial).start();
	}

}
