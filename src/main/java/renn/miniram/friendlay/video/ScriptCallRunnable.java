/*
 * Runnable that holds a key and value pair and, when run, passes them to the static
 * FriendlayWebView.downloadFile on whatever thread runs it.
 */
package renn.miniram.friendlay.video;

final class ScriptCallRunnable implements Runnable {
	private FriendlayWebView webView;
	private String key;
	private String value;

	ScriptCallRunnable(FriendlayWebView webView, String key, String value) {
		this.webView = webView;
		this.key = "";
		this.value = "";
		this.key = key;
		this.value = value;
	}

	@Override
	public final void run() {
		FriendlayWebView.downloadFile(key, value);
	}
}
