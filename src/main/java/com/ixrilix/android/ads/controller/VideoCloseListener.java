package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.AdCloseListener;

/** The video dialog's ad listener: a video that cannot be played is reported. */
class VideoCloseListener implements AdCloseListener {
	final VideoAd owner;

	VideoCloseListener(VideoAd owner) {
		this.owner = owner;
	}

	public void onAdStarted() {
	}

	public void onAdFailed() {
		if (owner.listener != null) {
			owner.listener.onVideoFailed();
		}
	}

	public void onAdClosed() {
	}
}
