/*
 * Runnable that sends audience data once for the given activity and app id on the thread the flow
 * starts for it; the flow argument is not kept.
 */
package renn.miniram.friendlay.informationflow;

import android.app.Activity;

import renn.miniram.friendlay.audience.AudienceSender;

final class SdkInitTask implements Runnable {

	private String appId;
	private Activity activity;

	public SdkInitTask(FriendlayInformationFlow flow,
			final Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	public final void run() {
		new AudienceSender(this.activity, this.appId).sendAudience();

	}
}
