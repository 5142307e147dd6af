package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.AdHostListener;

/** The full-screen dialog has closed: the ad is finished. */
class DialogListener implements AdHostListener {
	final FullScreenController owner;

	DialogListener(FullScreenController owner) {
		this.owner = owner;
	}

	public void onDismiss() {
		if (owner.listener != null) {
			owner.listener.onFinishFullScreenAd();
		}
	}
}
