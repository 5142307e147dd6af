package com.ixrilix.android.ads.callback;

/** The video ad's events: started, played to the end, closed, clicked. */
public interface VideoListener {
	void onVideoStarted();

	void onVideoCompleted();

	void onVideoClosed();

	void onClickVideo();
}
