package com.ixrilix.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;

/**
 * The banner pauses its refresh while it is expanded, resized, playing a video or showing its
 * landing page, and resumes after.
 */
class BannerErrorListener implements AdBannerLaunchListener {
	final BannerAd bannerAd;

	BannerErrorListener(BannerAd bannerAd) {
		this.bannerAd = bannerAd;
	}

	public void bannerExpandParse() {
		bannerAd.expanded = true;
	}

	public void bannerExpandResume() {
		bannerAd.expanded = false;
		bannerAd.refreshIfVisible();
	}

	public void bannerPlayVideoParse() {
		bannerAd.dialogOpen = true;
	}

	public void bannerPlayVideoResume() {
		bannerAd.dialogOpen = false;
		bannerAd.refreshIfVisible();
	}

	public void bannerResizeParse() {
		bannerAd.hidden = true;
	}

	public void bannerResizeResume() {
		bannerAd.hidden = false;
		bannerAd.refreshIfVisible();
	}

	public void bannerLandingPageParse() {
		bannerAd.browserOpen = true;
	}

	public void bannerLandingPageResume() {
		bannerAd.browserOpen = false;
		bannerAd.refreshIfVisible();
	}
}
