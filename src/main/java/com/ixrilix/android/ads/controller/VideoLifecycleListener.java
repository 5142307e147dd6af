package com.ixrilix.android.ads.controller;

/** The video ad's request task: one request while the controller runs. */
class VideoLifecycleListener extends AdBase.Task {
	VideoLifecycleListener(VideoAd owner) {
		super(owner);
	}

	public void run() {
		if (owner.isRunning()) {
			owner.request();
		}
	}
}
