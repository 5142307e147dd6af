/*
 * Calls loadRecord on the dialog's web view with the message's what code as a decimal string, e.g.
 * 3 becomes "3", skipping a null view.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.os.Handler;
import android.os.Message;

final class RecordLoadHandler extends Handler {

	private ItstDialog dialog;

	RecordLoadHandler(ItstDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (dialog.mWebView != null) {
			dialog.mWebView.loadRecord(String.valueOf(msg.what));
		}
	}

}
