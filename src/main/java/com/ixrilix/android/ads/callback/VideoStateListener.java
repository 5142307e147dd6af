package com.ixrilix.android.ads.callback;

/** The video dialog's events, and the landing page of the video ad being opened. */
public interface VideoStateListener extends VideoListener {
	void onVideoOpened();
}
