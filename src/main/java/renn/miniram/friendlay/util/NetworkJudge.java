/*
 * Waits for connectivity on a single scheduler thread and notifies a callback once the network is
 * up. judgeNetwork queues a NetworkJudgeTask to start immediately. That task checks
 * isNetworkAvailable once a minute until it returns true. pendingJudges keeps every task;
 * clearPending empties the list but cancels nothing.
 */
package renn.miniram.friendlay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class NetworkJudge {
	/**
	 * One thread is shared by all instances, so a task still waiting for the network holds back
	 * every later judgeNetwork request until it ends.
	 */
	private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private static final ArrayList pendingJudges = new ArrayList();
	
	public final void judgeNetwork(NetworkCallback callback, Context context) {
		L.v("AdsMOGO SDK", "start NetworkJudge");
		NetworkJudgeTask judgeTask = new NetworkJudgeTask(this, callback, context);
		pendingJudges.add(judgeTask);
		scheduler.schedule(judgeTask, 0, TimeUnit.SECONDS);
	}

	public static void clearPending() {
		if (pendingJudges != null) {
			Iterator iterator = pendingJudges.iterator();
			while (iterator.hasNext()) {
				iterator.next();
			}
		}
		pendingJudges.clear();
	}

	/**
	 * Returns false for a null context or when there is no active network. Otherwise it returns
	 * that network's isAvailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				available = activeNetworkInfo.isAvailable();
			}
		}
		return available;
	}
}
