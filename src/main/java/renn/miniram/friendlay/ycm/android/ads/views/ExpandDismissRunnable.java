package renn.miniram.friendlay.ycm.android.ads.views;

/**
 * Closes the expanded ad when its dialog is closed or backed out of.
 */
final class ExpandDismissRunnable implements Runnable {
	private AdMessageHandler handler;

	ExpandDismissRunnable(AdMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.mWebView.getMraidInterface().close();
	}
}
