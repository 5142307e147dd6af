package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * On the UI thread: message 1 (targets ready) shows the dialog if show() was asked for before.
 */
class ShareUiHandler extends Handler {
	final ShareDialog owner;

	ShareUiHandler(ShareDialog owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && owner.shouldShowOnReady) {
			owner.show();
		}
	}
}
