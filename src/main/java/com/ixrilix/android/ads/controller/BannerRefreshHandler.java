package com.ixrilix.android.ads.controller;

import android.os.Handler;
import android.os.Message;

/** The page's requests: 0 the supported sensors, 1 the SDK's info. */
class BannerRefreshHandler extends Handler {
	final BannerAd bannerAd;

	BannerRefreshHandler(BannerAd bannerAd) {
		this.bannerAd = bannerAd;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			bannerAd.bannerView.loadSupportSensor();
		} else if (msg.what == 1) {
			bannerAd.bannerView.loadSdkInfo();
		}
	}
}
