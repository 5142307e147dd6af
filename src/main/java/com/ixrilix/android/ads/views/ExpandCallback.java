package com.ixrilix.android.ads.views;

/** The expanded ad's dialog has closed: the ad returns to its place. */
class ExpandCallback implements Runnable {
	final MraidActionHandler handler;

	ExpandCallback(MraidActionHandler handler) {
		this.handler = handler;
	}

	public void run() {
		handler.adView.getMraidInterface().close();
	}
}
