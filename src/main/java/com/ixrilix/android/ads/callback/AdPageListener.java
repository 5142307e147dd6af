package com.ixrilix.android.ads.callback;

/** The full-screen ad's page: shown, or closed before its time was up. */
public interface AdPageListener {
	void onShow();

	void onClose();
}
