package renn.miniram.friendlay.video;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {

	private FriendlayWebView webView;

	WebPageClient(final FriendlayWebView view) {
		super();
		this.webView = view;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		// The owning web view is told before the default handling runs, so it learns of every
		// finished page load.
		webView.notifyPageComplete();
		super.onPageFinished(view, url);
	}

	/**
	 * Lets the web view check the URL first: 0 consumes it, 1 lets the
	 * WebView load it, anything else falls back to the default handling.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		switch (webView.handleUrlScheme(url)) {
		case 0:
			return true;

		case 1:
			return false;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
