/*
 * Wraps a one-thread scheduled executor so callers can submit immediate or delayed tasks and get a
 * boolean instead of an exception. The boolean is inverted: false means the task was accepted,
 * true means it was not.
 */
package renn.miniram.friendlay.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScheduledTaskExecutor {
	private ScheduledExecutorService executor = null;

	public ScheduledTaskExecutor() {
		executor = Executors.newScheduledThreadPool(1);
	}

	/**
	 * 关闭执行器,不再接受新任务
	 */
	public final void shutdown() {
		try {
			if (null != executor) {
				executor.shutdown();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "FriendlayScheduledExecutorService err:" + e);
		}
	}

	/**
	 * 马上执行task
	 * 
	 * @return 如果为true,表示执行失败
	 */
	public final boolean execute(Runnable task) {
		try {
			// After shutdown or shutdownNow, this logs and returns true. A rejection thrown by the
			// executor also ends here.
			if (null != executor && !executor.isShutdown()) {
				executor.execute(task);
				return false;
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "FriendlayScheduledExecutorService err:" + e);
		}
		L.e("AdsMOGO SDK", "scheduler is null or isShutdown");
		return true;
	}

	/**
	 * Same contract as execute, but the task runs once after the given delay; false means it was
	 * scheduled.
	 */
	public final boolean scheduleOnce(Runnable task, long delay, TimeUnit timeUnit) {
		try {
			if (null != executor && !executor.isShutdown()) {
				executor.schedule(task, delay, timeUnit);
				return false;
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "FriendlayScheduledExecutorService err:" + e);
		}
		L.e("AdsMOGO SDK", "scheduler is null or isShutdown");
		return true;
	}

	/**
	 * Unlike shutdown, this interrupts a running task and drops queued ones.
	 */
	public final void shutdownNow() {
		try {
			if (null != executor) {
				executor.shutdownNow();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "FriendlayScheduledExecutorService err:" + e);
		}
	}
}
