/*
 * One-shot timer task that sets the global FriendlayUtil.adsEnabled to false and cancels the
 * owning RomSourceFast's timer.
 */
package renn.miniram.friendlay.controller.adsmogoconfigsource.fastsource;

import java.util.TimerTask;

import renn.miniram.friendlay.util.FriendlayUtil;

final class ResetTimerTask extends TimerTask{
	
	private RomSourceFast romSource = null;
	
	ResetTimerTask(RomSourceFast romSource) {
		super();
		this.romSource = romSource;
	}
	
	@Override
	public void run() {
        FriendlayUtil.adsEnabled = false;
        romSource.timer.cancel();
	}
}
