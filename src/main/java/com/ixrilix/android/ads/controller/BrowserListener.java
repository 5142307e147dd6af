package com.ixrilix.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdFsLaunchListener;

/** The full-screen ad's landing page: the countdown waits while it is open. */
class BrowserListener implements AdFsLaunchListener {
	final FullScreenController owner;

	BrowserListener(FullScreenController owner) {
		this.owner = owner;
	}

	public void fsLandingPageParse() {
		if (owner.dialog != null) {
			owner.dialog.handleFsParse();
		}
	}

	public void fsLandingPageResume() {
		if (owner.dialog != null) {
			owner.dialog.handleFsResume();
		}
		if (owner.listener != null) {
			owner.listener.onEndFullScreenLandpage();
		}
	}

	public void fsFinish() {
		if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.dismiss();
		}
	}
}
