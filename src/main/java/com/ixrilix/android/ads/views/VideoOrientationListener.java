package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.OrientationEventListener;

/** Lays the player out again when the screen turns. */
class VideoOrientationListener extends OrientationEventListener {
	final VideoPlayerDialog dialog;

	VideoOrientationListener(VideoPlayerDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		int now = dialog.context.getResources().getConfiguration().orientation;
		if (now != dialog.initialOrientation) {
			synchronized (this) {
				dialog.initialOrientation = now;
				dialog.updateLayout(now);
			}
		}
	}
}
