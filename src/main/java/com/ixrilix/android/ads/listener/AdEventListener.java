package com.ixrilix.android.ads.listener;

import android.app.Activity;

import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;

/** What happens on an ad's landing page. */
public interface AdEventListener extends OnLandingPageListener {
	void onActivityOpened(Activity activity);

	void onActivityClosed();

	void onBackTouched();
}
