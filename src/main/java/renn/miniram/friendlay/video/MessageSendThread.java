/*
 * Background thread that posts empty message 0 to the view's messageHandler, or does nothing if
 * the handler is null.
 */
package renn.miniram.friendlay.video;

final class MessageSendThread extends Thread {
	private FriendlayWebView webView;

	MessageSendThread(FriendlayWebView view) {
		this.webView = view;
	}

	@Override
	public final void run() {
		if (webView.messageHandler != null) {
			webView.messageHandler.sendEmptyMessage(0);
		}
	}
}
