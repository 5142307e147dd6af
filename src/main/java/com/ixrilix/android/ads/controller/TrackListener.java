package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.TrackCallback;

/** Reports the full-screen ad's show and landing page to the controller's listener. */
class TrackListener implements TrackCallback {
	final FullScreenController owner;

	TrackListener(FullScreenController owner) {
		this.owner = owner;
	}

	public void onShow() {
		owner.showTime = System.currentTimeMillis();
		if (owner.listener != null) {
			owner.listener.onDisplayFullScreenAd();
		}
	}

	public void trackClick() {
		if (owner.listener != null) {
			owner.listener.onStartFullScreenLandPage();
		}
	}

	public void onClose() {
	}
}
