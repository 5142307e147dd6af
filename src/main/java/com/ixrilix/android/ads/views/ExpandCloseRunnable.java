package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Message;

/** Passes each level of the blow detection to an ad dialog's page. */
class ExpandCloseRunnable extends Handler {
	final BaseAdDialog dialog;

	ExpandCloseRunnable(BaseAdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dialog.webView != null) {
			dialog.webView.handleRefreshMessage(String.valueOf(msg.what));
		}
	}
}
