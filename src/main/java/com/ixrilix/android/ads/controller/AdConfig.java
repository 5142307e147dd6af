package com.ixrilix.android.ads.controller;

/** The full-screen ad's request task: one request while the controller runs. */
class AdConfig extends AdBase.Task {
	AdConfig(FullScreenController owner) {
		super(owner);
	}

	public void run() {
		if (owner.isRunning()) {
			owner.request();
		}
	}
}
