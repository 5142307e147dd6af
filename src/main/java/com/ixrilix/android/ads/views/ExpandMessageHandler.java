package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Message;

/** The page's requests to an ad dialog: 0 the supported sensors, 1 the SDK's info. */
class ExpandMessageHandler extends Handler {
	final BaseAdDialog dialog;

	ExpandMessageHandler(BaseAdDialog dialog) {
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
