package com.ixrilix.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;

/** The banner's page has loaded: it is shown from now on. */
class BannerLoadListener implements AdWebViewLoadedListener {
	final BannerAd bannerAd;

	BannerLoadListener(BannerAd bannerAd) {
		this.bannerAd = bannerAd;
	}

	public void onWebViewLoadFinished() {
		if (bannerAd.eventListener != null) {
			bannerAd.eventListener.onBannerShow();
		}
		bannerAd.displayTime = System.currentTimeMillis();
	}
}
