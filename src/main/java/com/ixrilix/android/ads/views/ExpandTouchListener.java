package com.ixrilix.android.ads.views;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the interstitial's page goes to the controller. */
class ExpandTouchListener implements View.OnTouchListener {
	final ExpandAdDialog dialog;

	ExpandTouchListener(ExpandAdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return dialog.eventListener != null && dialog.eventListener.onTouch(v, event);
	}
}
