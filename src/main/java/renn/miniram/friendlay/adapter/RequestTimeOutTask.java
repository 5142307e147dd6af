/*
 * Timer task that calls the adapter's requestTimeOut when it runs.
 */
package renn.miniram.friendlay.adapter;

import java.util.TimerTask;

/**
 * Time out task.
 */
final class RequestTimeOutTask extends TimerTask {
	private FriendlayAdapter adapter;

	RequestTimeOutTask(FriendlayAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.requestTimeOut();
	}
}
