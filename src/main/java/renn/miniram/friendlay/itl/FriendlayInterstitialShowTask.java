/*
 * Runnable that shows a loaded adapter's ad: showInterstitialAd when the config ad type is 128,
 * and startVideo otherwise.
 */
package renn.miniram.friendlay.itl;

import renn.miniram.friendlay.adapter.FriendlayAdapter;

final class FriendlayInterstitialShowTask implements Runnable{
	private FriendlayInterstitialCore core;
	private FriendlayAdapter adapter;
	
	FriendlayInterstitialShowTask(FriendlayInterstitialCore core,
			FriendlayAdapter adapter) {
		super();
		this.core = core;
		this.adapter = adapter;
	}

	public final void run() {
		// 128 is the value the setup task stores for adType 1; type 8 and any other value go to
		// startVideo.
		if (this.core.interstitial.getFriendlayConfigCenter().getAdType() == 128) {
			this.adapter.showInterstitialAd();
		}else{
			this.adapter.startVideo();
		}
	}

}
