/*
 * Wraps a single-thread scheduled executor created in the constructor, so scheduled commands run
 * one at a time on that thread.
 */
package renn.miniram.friendlay.informationflow.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class Scheduler{
	private ScheduledExecutorService executor = null;

	public Scheduler() {
		this.executor = Executors.newScheduledThreadPool(1);
	}

	/**
	 * Runs the command at once; returns true if it could not be scheduled.
	 */
	public final boolean schedule(Runnable command, long delay,TimeUnit unit) {
		try {
			if ((this.executor != null) && !this.executor.isShutdown()) {
				// The delay argument is ignored, and with zero delay the unit has no effect. A
				// rejected or failed submit is caught and reported by returning true.
				this.executor.schedule(command, 0, unit);
				return false;
			}
		} catch (Exception e) {
			L.e(FriendlayInformationFlowUtil.ADMOGO, "FriendlayScheduledExecutorService err:" + e);
		}
		L.e(FriendlayInformationFlowUtil.ADMOGO, "scheduler is null or isShutdown");
		return true;
	}
	
}
