package com.ixrilix.android.ads.views;

/** The back key on an expandable interstitial: its page closes like the close call does. */
class ExpandBackRunnable implements Runnable {
	final ExpandAdDialog dialog;

	ExpandBackRunnable(ExpandAdDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		if (dialog.webView != null) {
			dialog.webView.getMraidInterface().close();
		}
	}
}
