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
				if (!webView.videoPlaying) {
					FriendlayWebView.showLoading(webView);
				}
			} else {
				FriendlayWebView.completeLoading(webView);
			}
		}
		super.onProgressChanged(view, newProgress);
	}
}
