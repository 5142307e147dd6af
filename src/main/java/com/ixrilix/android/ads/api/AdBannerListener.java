package com.ixrilix.android.ads.api;

/** The app's listener of a banner. */
public interface AdBannerListener {
	void onClickBanner(AdView view);

	void onFailedToReceiveAd(AdView view);

	void onReceiveAd(AdView view);
}
