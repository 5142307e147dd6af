package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Message;

/** Passes each level of the blow detection to the full-screen ad's page. */
class InterstitialTimerCallback extends Handler {
	final AdDialog dialog;

	InterstitialTimerCallback(AdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dialog.webView != null) {
			dialog.webView.handleRefreshMessage(String.valueOf(msg.what));
		}
	}
}
