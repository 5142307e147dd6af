package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Message;

/** Passes each level of the blow detection to the landing page. */
class RefreshTimerCallback extends Handler {
	final JsBridgeListener bridge;

	RefreshTimerCallback(JsBridgeListener bridge) {
		this.bridge = bridge;
	}

	@Override
	public void handleMessage(Message msg) {
		if (bridge.browserView.webView != null) {
			bridge.browserView.webView.handleRefreshMessage(String.valueOf(msg.what));
		}
	}
}
