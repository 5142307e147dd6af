package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Message;

/** The page's requests to the full-screen dialog: 0 the supported sensors, 1 the SDK's info. */
class InterstitialHandler extends Handler {
	final AdDialog dialog;

	InterstitialHandler(AdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dialog.webView == null) {
			return;
		}
		if (msg.what == 0) {
			dialog.webView.loadSupportSensor();
		} else if (msg.what == 1) {
			dialog.webView.loadSdkInfo();
		}
	}
}
