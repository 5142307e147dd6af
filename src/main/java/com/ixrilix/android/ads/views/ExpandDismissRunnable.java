package com.ixrilix.android.ads.views;

/** The back key on an interstitial: it closes. */
class ExpandDismissRunnable implements Runnable {
	final ExpandAdDialog dialog;

	ExpandDismissRunnable(ExpandAdDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.dismiss();
	}
}
