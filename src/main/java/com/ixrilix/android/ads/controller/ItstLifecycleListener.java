package com.ixrilix.android.ads.controller;

/** The interstitial's request task: one request while the controller runs. */
class ItstLifecycleListener extends AdBase.Task {
	ItstLifecycleListener(ItstAd owner) {
		super(owner);
	}

	public void run() {
		if (owner.isRunning()) {
			owner.request();
		}
	}
}
