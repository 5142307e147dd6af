package com.ixrilix.android.ads.callback;

/**
 * The video ad's events: received or not, started, played to the end, closed, failed to play,
 * clicked.
 */
public interface VideoListener {
	void onVideoReceived();

	void onVideoFailedToReceiveAd();

	void onVideoStarted();

	void onVideoCompleted();

	void onVideoClosed();

	void onVideoFailed();

	void onClickVideo();
}
