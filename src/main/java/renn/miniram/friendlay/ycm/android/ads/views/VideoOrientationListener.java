/*
 * Turns the frequent angle callbacks into portrait or landscape changes for the video player.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.content.Context;
import android.view.OrientationEventListener;

final class VideoOrientationListener extends OrientationEventListener {

	private AdVideoDialogPlayer player;

	VideoOrientationListener(AdVideoDialogPlayer player,final Context $context) {
		super($context);
		this.player = player;
	}

	@Override
	public final void onOrientationChanged(final int orientation) {
		final int new_orient = player.mContext.getResources().getConfiguration().orientation;
		// Only a change in configuration orientation against lastOrientation reaches
		// onOrientationChange; the raw angle argument is not consulted.
		if (new_orient != player.lastOrientation) {
			synchronized (this) {
				player.lastOrientation = new_orient;
				player.onOrientationChange(new_orient);
			}
		}
	}
}
