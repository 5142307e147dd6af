package renn.miniram.friendlay.ycm.android.ads.views;

import android.os.Handler;
import android.os.Message;

/**
 * Passes the microphone level to the banner's page.
 */
final class BlowDataListener extends Handler {
	private AdContentView owner;

	BlowDataListener(AdContentView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.mWebView.loadRecord(String.valueOf(msg.what));
	}
}
