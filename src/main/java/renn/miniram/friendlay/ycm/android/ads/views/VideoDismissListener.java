package renn.miniram.friendlay.ycm.android.ads.views;

import android.content.DialogInterface;

/**
 * Resumes the ad page when its video player closes.
 */
final class VideoDismissListener implements DialogInterface.OnDismissListener {
	private AdMessageHandler handler;

	VideoDismissListener(AdMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		handler.mWebView.playVideoResume();
	}
}
