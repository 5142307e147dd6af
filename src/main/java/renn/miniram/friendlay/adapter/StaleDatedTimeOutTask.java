/*
 * Timer task whose only job is to call the adapter's onStaleDatedTimeOut when it runs.
 */
package renn.miniram.friendlay.adapter;

import java.util.TimerTask;

final class StaleDatedTimeOutTask extends TimerTask {
	private FriendlayAdapter adapter;

	StaleDatedTimeOutTask(FriendlayAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.onStaleDatedTimeOut();
	}
}
