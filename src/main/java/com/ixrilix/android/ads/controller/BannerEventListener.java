package com.ixrilix.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;

/** Sends the banner's tracks, each event under its code. */
class BannerEventListener implements AdBannerTrackListener {
	final BannerAd bannerAd;

	BannerEventListener(BannerAd bannerAd) {
		this.bannerAd = bannerAd;
	}

	public void onBannerShow() {
		bannerAd.handleActionEvent(33);
	}

	public void onBannerOpenLandingPage() {
		bannerAd.handleActionEvent(34);
	}

	public void onBannerCall() {
		bannerAd.handleActionEvent(35);
	}

	public void onBanneMail() {
		bannerAd.handleActionEvent(36);
	}

	public void onBanneSms() {
		bannerAd.handleActionEvent(37);
	}

	public void onBannerOpenVideo() {
		bannerAd.handleActionEvent(38);
	}

	public void onBannerCreateCalendar() {
		bannerAd.handleActionEvent(39);
	}

	public void onBannerResize() {
		bannerAd.handleActionEvent(40);
	}

	public void onBannerExpand() {
		bannerAd.handleActionEvent(41);
	}

	public void onBannerStorePicture() {
		bannerAd.handleActionEvent(42);
	}

	public void onBannerInAreaClick() {
		bannerAd.handleActionEvent(97);
	}

	public void onBannerOutAreaClick() {
		bannerAd.handleActionEvent(98);
	}

	public void onBannerAreaClickConfirm() {
		bannerAd.handleActionEvent(99);
	}

	public void onBannerAreaClickCancle() {
		bannerAd.handleActionEvent(100);
	}
}
