package com.ixrilix.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;

/** The interstitial's page has loaded: it is shown from now on. */
class ItstPlacementListener implements AdWebViewLoadedListener {
	final ItstAd itstAd;

	ItstPlacementListener(ItstAd itstAd) {
		this.itstAd = itstAd;
	}

	public void onWebViewLoadFinished() {
		if (itstAd.stateListener != null) {
			itstAd.stateListener.onItstShow();
		}
		itstAd.displayTime = System.currentTimeMillis();
		if (itstAd.listener != null) {
			itstAd.listener.onDisplayItst();
		}
	}
}
