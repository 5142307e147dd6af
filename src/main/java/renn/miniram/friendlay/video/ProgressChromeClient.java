/*
 * Mirrors page-load progress onto the view's progress bar. Below 100 it shows the stop button
 * unless a video has started; at 100 it refreshes the navigation buttons.
 */
package renn.miniram.friendlay.video;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

	private FriendlayWebView webView;

	ProgressChromeClient(FriendlayWebView view) {
		this.webView = view;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress > 0) {
			webView.progressBar.setProgress(newProgress);

			if (newProgress < 100) {
				if (!webView.videoStarted) {
					webView.showStopButton();
				}
			} else {
				webView.refreshNavButtons();
			}
		}
		super.onProgressChanged(view, newProgress);
	}
}
