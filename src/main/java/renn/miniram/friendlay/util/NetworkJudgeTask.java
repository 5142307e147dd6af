/*
 * Runnable behind NetworkJudge that repeats the connectivity check until it succeeds, then calls
 * the callback once.
 */
package renn.miniram.friendlay.util;

import android.content.Context;

final class NetworkJudgeTask implements Runnable {
	private NetworkJudge judge;
	private NetworkCallback callback;
	private Context context;
	
	public NetworkJudgeTask(NetworkJudge judge, NetworkCallback callback, Context context) {
		this.judge = judge;
		this.callback = callback;
		this.context = context;
	}
	
	@Override
	public final void run() {
		// On false it sleeps 60000 ms and tries again; on true it calls the callback and stops.
		// Any exception, including an interrupt during the sleep, is logged and ends the loop with
		// no callback.
		boolean goNetwork = true;
		while (goNetwork) {
			try {
				boolean networkResult = judge.isNetworkAvailable(context);
				L.v("AdsMOGO SDK", "networkResult is " + networkResult);
				if (!networkResult) {
					//Internet is bad, await a minute, then ANOTHER TRY.
					Thread.sleep(60000);
				} else {
					callback.onNetworkAvailable();
				}
				goNetwork = !networkResult;
			} catch (Exception ex) {
				L.e("AdsMOGO SDK", "JudgeNetworkRunnable error", ex);
				break;
			}
		}
	}
}
