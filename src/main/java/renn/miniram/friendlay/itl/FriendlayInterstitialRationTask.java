/*
 * Runnable that passes one ration to FriendlayInterstitialCore.buildAndRequestAdapter for its
 * core, so building the adapter and requesting the ad run wherever the task is scheduled.
 */
package renn.miniram.friendlay.itl;

import renn.miniram.friendlay.model.obj.Ration;

final class FriendlayInterstitialRationTask implements Runnable{
	private FriendlayInterstitialCore core;
	private Ration ration;

	public FriendlayInterstitialRationTask(FriendlayInterstitialCore core, Ration ration) {
		super();
		this.core = core;
		this.ration = ration;
	}

	public final void run() {
		FriendlayInterstitialCore.buildAndRequestAdapter(core, ration);
	}

}
