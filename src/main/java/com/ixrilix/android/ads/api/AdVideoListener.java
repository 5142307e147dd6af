package com.ixrilix.android.ads.api;

/** The app's listener of a video ad. */
public interface AdVideoListener {
	void onReceiveVideoAd();

	void onFailedToReceiveVideoAd();

	void onPlayVideoAd();

	void onFinishVideo();

	void onFailedToPlayVideoAd();

	void onClickVideo();
}
