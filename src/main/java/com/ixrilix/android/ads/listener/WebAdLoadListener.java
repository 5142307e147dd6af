package com.ixrilix.android.ads.listener;

import android.app.Activity;

/** The ad page's activity hooks (the page's share screen opened, its script ready). */
public interface WebAdLoadListener {
	void onActivityAttached(Activity activity);

	void onActivityDetached(Activity activity);
}
