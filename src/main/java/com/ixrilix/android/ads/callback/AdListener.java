package com.ixrilix.android.ads.callback;

/** How the video ad dialog's playing went. */
public interface AdListener {
	void onAdStarted();

	void onAdFailed();

	void onAdClosed();
}
