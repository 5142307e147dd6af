/*
 * TimerTask that, each time it fires, calls FriendlayCore.thirtyMinutesRefreshTimeOut with the
 * core it was built with.
 */
package renn.miniram.friendlay.controller;

import java.util.TimerTask;

final class CoreTimerTask extends TimerTask {
	private FriendlayCore core;

	CoreTimerTask(FriendlayCore core) {
		this.core = core;
	}

	public final void run() {
		FriendlayCore.thirtyMinutesRefreshTimeOut(this.core);
	}
}
