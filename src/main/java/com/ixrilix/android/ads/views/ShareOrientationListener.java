package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * Rebuilds the share dialog's layout when the screen turns.
 */
class ShareOrientationListener extends OrientationEventListener {
	final ShareDialog owner;
	private final Activity activity;
	private int rotation;

	ShareOrientationListener(ShareDialog owner, Activity activity) {
		super(activity);
		this.owner = owner;
		this.activity = activity;
		rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
	}

	@Override
	public void onOrientationChanged(int orientation) {
		int now = activity.getWindowManager().getDefaultDisplay().getRotation();
		if (now != rotation) {
			rotation = now;
			owner.onDialogHidden();
		}
	}
}
