package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.VideoStateListener;

/** Passes the video dialog's events on to the video ad's listener. */
class VideoAdStateListener implements VideoStateListener {
	final VideoAd owner;

	VideoAdStateListener(VideoAd owner) {
		this.owner = owner;
	}

	public void onVideoOpened() {
	}

	public void onVideoReceived() {
		if (owner.listener != null) {
			owner.listener.onVideoReceived();
		}
	}

	public void onVideoFailedToReceiveAd() {
		if (owner.listener != null) {
			owner.listener.onVideoFailedToReceiveAd();
		}
	}

	public void onVideoStarted() {
		owner.displayTime = System.currentTimeMillis();
		if (owner.listener != null) {
			owner.listener.onVideoStarted();
		}
	}

	public void onVideoCompleted() {
		if (owner.listener != null) {
			owner.listener.onVideoCompleted();
		}
	}

	public void onVideoClosed() {
		if (owner.listener != null) {
			owner.listener.onVideoClosed();
		}
	}

	public void onVideoFailed() {
		if (owner.listener != null) {
			owner.listener.onVideoFailed();
		}
	}

	public void onClickVideo() {
		if (owner.listener != null) {
			owner.listener.onClickVideo();
		}
	}
}
