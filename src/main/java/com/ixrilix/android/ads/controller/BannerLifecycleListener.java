package com.ixrilix.android.ads.controller;

/**
 * The banner's request task: requests an ad and, unless refreshing is off (-1), runs again after
 * the refresh interval; nothing while the banner is paused.
 */
class BannerLifecycleListener extends AdBase.Task {
	final BannerAd bannerAd;

	BannerLifecycleListener(BannerAd bannerAd) {
		super(bannerAd);
		this.bannerAd = bannerAd;
	}

	public void run() {
		if (bannerAd.isRunning() && !bannerAd.hidden && !bannerAd.expanded && !bannerAd.browserOpen && !bannerAd.dialogOpen
				&& !bannerAd.visibilityPending) {
			bannerAd.resetVisibility();
			bannerAd.request();
			if (bannerAd.refreshInterval != -1) {
				bannerAd.requestAgainAfter(bannerAd.refreshInterval);
			}
		}
	}
}
