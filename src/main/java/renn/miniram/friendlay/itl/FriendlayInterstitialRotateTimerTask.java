/*
 * Timer task that asks the core for its next ration, with the stored rotate type, each time it
 * fires.
 */
package renn.miniram.friendlay.itl;

import java.util.TimerTask;

import renn.miniram.friendlay.util.L;

final class FriendlayInterstitialRotateTimerTask extends TimerTask{
	private FriendlayInterstitialCore core;
	private int rotateType = 0;

	public FriendlayInterstitialRotateTimerTask(FriendlayInterstitialCore core, int rotateType) {
		super();
		this.core = core;
		this.rotateType = rotateType;
	}

	@Override
	public void run() {
		// Under a java.util.Timer, an uncaught exception would end the timer thread and cancel its
		// other tasks, so exceptions are logged and swallowed here.
		try {
			FriendlayInterstitialCore.requestNextRation(core, rotateType);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "full or video Core RotateTimerTask err:"+e);
		}
	}

}
