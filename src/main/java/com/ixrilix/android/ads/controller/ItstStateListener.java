package com.ixrilix.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;

/** Sends the interstitial's tracks, each event under its code. */
class ItstStateListener implements AdItstTrackListener {
	final ItstAd itstAd;

	ItstStateListener(ItstAd itstAd) {
		this.itstAd = itstAd;
	}

	public void onItstShow() {
		itstAd.handleActionEvent(65);
	}

	public void onItstOpenLandingPage() {
		itstAd.handleActionEvent(66);
	}

	public void onItstCall() {
		itstAd.handleActionEvent(67);
	}

	public void onItstMail() {
		itstAd.handleActionEvent(68);
	}

	public void onItstSms() {
		itstAd.handleActionEvent(69);
	}

	public void onItstOpenVideo() {
		itstAd.handleActionEvent(70);
	}

	public void onItstCreateCalendar() {
		itstAd.handleActionEvent(71);
	}

	public void onItstCustomClose() {
		itstAd.handleActionEvent(72);
	}

	public void onItstStorePicture() {
		itstAd.handleActionEvent(73);
	}
}
