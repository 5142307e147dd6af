/*
 * Turns messages into calls on the dialog's web view: what 0 calls loadSupportSensor, what 1 calls
 * loadSdkInfo, and other codes do nothing. A null web view is skipped.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.os.Handler;
import android.os.Message;

final class DialogLoadHandler extends Handler {

	private ItstDialog dialog;

	DialogLoadHandler(ItstDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (dialog.mWebView != null) {
				dialog.mWebView.loadSupportSensor();
			}
		} else if (msg.what == 1) {
			if (dialog.mWebView != null) {
				dialog.mWebView.loadSdkInfo();
			}
		}
		super.handleMessage(msg);
	}

}
