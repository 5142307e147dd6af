/*
 * Runnable that sends audience data for the interstitial through a new AudienceSender each time it
 * runs.
 */
package renn.miniram.friendlay.itl;

import renn.miniram.friendlay.controller.audience.AudienceSender;

final class FriendlayInterstitialLoadTask implements Runnable{
	private FriendlayInterstitial interstitial;

	FriendlayInterstitialLoadTask(FriendlayInterstitial interstitial) {
		this.interstitial = interstitial;
	}

	public final void run() {
		new AudienceSender(interstitial).sendAudience();
	}

}
