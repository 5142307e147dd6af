package com.ixrilix.android.ads.views;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;

/** The interstitial's page has loaded: the ad is placed. */
class ExpandWebListener implements AdWebViewLoadedListener {
	final ExpandAdDialog dialog;

	ExpandWebListener(ExpandAdDialog dialog) {
		this.dialog = dialog;
	}

	public void onWebViewLoadFinished() {
		if (dialog.placementListener != null) {
			dialog.placementListener.onWebViewLoadFinished();
		}
	}
}
