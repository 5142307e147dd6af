package com.ixrilix.android.ads.callback;

/** The full-screen ad's events, with its landing page being opened. */
public interface TrackCallback extends AdPageListener {
	void trackClick();
}
