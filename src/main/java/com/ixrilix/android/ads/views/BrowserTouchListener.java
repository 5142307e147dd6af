/*
 * Handles touches on the browser's back button: it recolors the button, notifies the static
 * activityListener on press and moves the web view back on release.
 */
package com.ixrilix.android.ads.views;

import android.view.MotionEvent;
import android.view.View;

class BrowserTouchListener implements View.OnTouchListener {
	final AdBrowserView browserView;

	BrowserTouchListener(AdBrowserView browserView) {
		this.browserView = browserView;
	}

	// Highlights the back button while pressed and navigates the web view back on release.
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			browserView.backButton.setBackgroundColor(browserView.pressedColor);
			if (AdBrowserView.activityListener != null) {
				AdBrowserView.activityListener.onBackTouched();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Zero is a fully transparent color, which clears the pressed highlight.
			browserView.backButton.setBackgroundColor(0);
			if (browserView.webView != null && browserView.webView.canGoBack()) {
				browserView.webView.goBack();
			}
			break;
		default:
			break;
		}
		// Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
		// this listener so the release is seen.
		return true;
	}
}
