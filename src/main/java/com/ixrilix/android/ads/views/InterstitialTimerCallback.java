package com.ixrilix.android.ads.views;

/** Passes each level of the blow detection to the full-screen ad's page. */
class InterstitialTimerCallback extends ExpandCloseRunnable {
	InterstitialTimerCallback(AdDialog dialog) {
		super(dialog);
	}
}
