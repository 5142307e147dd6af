/*
 * Closes the MRAID ad when the attached view is clicked, by calling close on the message handler's
 * mraidInterface.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	private AdMessageHandler messageHandler;

	CloseClickListener(AdMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	@Override
	public final void onClick(final View view) {
		messageHandler.mraidInterface.close();
	}
}
