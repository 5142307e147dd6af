/*
 * Handler given to the RecordThread that startblow creates; it forwards each message's what code,
 * as a decimal string, to adWebView.loadRecord unless adWebView is null.
 */
package renn.miniram.friendlay.video;

import android.os.Handler;
import android.os.Message;

final class BridgeHandler extends Handler {
	private JsBridgeListener bridge;

	BridgeHandler(JsBridgeListener bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (this.bridge.webView.adWebView != null) {
			this.bridge.webView.adWebView.loadRecord(String.valueOf(msg.what));
		}
	}
}
