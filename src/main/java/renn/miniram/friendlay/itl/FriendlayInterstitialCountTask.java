/*
 * Runnable that sends one count report through a new FriendlayInterstitialCountService, so the
 * network call runs wherever the task is scheduled. The core argument is not kept.
 */
package renn.miniram.friendlay.itl;

import android.content.Context;

final class FriendlayInterstitialCountTask implements Runnable{
	private FriendlayInterstitialCount count;
	private Context context;

	public FriendlayInterstitialCountTask(FriendlayInterstitialCore core, FriendlayInterstitialCount friendlayInterstitialCount, Context context) {
		super();
		this.count = friendlayInterstitialCount;
		this.context = context;
	}

	public final void run() {
		new FriendlayInterstitialCountService().reportCount(this.count, this.context);
	}

}
