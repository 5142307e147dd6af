package com.ixrilix.android.ads.views;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the full-screen ad's page goes to the controller. */
class InterstitialTouchListener implements View.OnTouchListener {
	final AdDialog dialog;

	InterstitialTouchListener(AdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return dialog.feedbackListener != null && dialog.feedbackListener.onTouch(v, event);
	}
}
