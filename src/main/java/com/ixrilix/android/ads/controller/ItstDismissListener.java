package com.ixrilix.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstLaunchListener;

/** The interstitial has closed. */
class ItstDismissListener implements AdItstLaunchListener {
	final ItstAd itstAd;

	ItstDismissListener(ItstAd itstAd) {
		this.itstAd = itstAd;
	}

	public void itstClose() {
		if (itstAd.listener != null) {
			itstAd.listener.onCloseItst();
		}
	}
}
