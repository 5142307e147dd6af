/*
 * Forwards activity attach and detach events to AdBrowserView's static activityListener and does
 * nothing while that listener is null; the detach callback passes no activity along.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;

import com.ixrilix.android.ads.listener.AdLoadListener;

class BrowserActivityListener implements AdLoadListener {
	final AdBrowserView browserView;

	BrowserActivityListener(AdBrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onActivityAttached(Activity activity) {
		if (AdBrowserView.activityListener != null) {
			AdBrowserView.activityListener.onActivityOpened(activity);
		}
	}

	@Override
	public void onActivityDetached(Activity activity) {
		if (AdBrowserView.activityListener != null) {
			AdBrowserView.activityListener.onActivityClosed();
		}
	}
}
