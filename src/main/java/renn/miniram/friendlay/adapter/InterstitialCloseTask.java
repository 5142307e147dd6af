/*
 * Timer task that force-closes an interstitial once the show timeout expires. It clears the
 * adapter's close timer and then sends the same close result that a normal close notice sends.
 */
package renn.miniram.friendlay.adapter;

import java.util.TimerTask;

import renn.miniram.friendlay.util.L;

final class InterstitialCloseTask extends TimerTask {
	private FriendlayInterstitialCustomEventPlatformAdapter adapter;

	InterstitialCloseTask(FriendlayInterstitialCustomEventPlatformAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		L.d("AdsMOGO SDK", "FriendlayInterstitialCustomEventPlatform colseedTimeOut");
		adapter.cancelCloseTimer();
		adapter.sendInterstitialCloseed(false);
	}
}
