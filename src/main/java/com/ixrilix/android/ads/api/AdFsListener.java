package com.ixrilix.android.ads.api;

/** The app's listener of a full-screen (splash) ad. */
public interface AdFsListener {
	void onReceiveFullScreenAd();

	void onFailedToReceiveFullScreenAd();

	void onDisplayFullScreenAd();

	void onFinishFullScreenAd();

	void onClickFullScreenAd();

	void onStartFullScreenLandPage();

	void onEndFullScreenLandpage();
}
