package com.ixrilix.android.ads.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The full-screen ad's page has loaded: it is shown, and its countdown starts. */
class InterstitialWebViewClient extends WebViewClient {
	final AdDialog dialog;

	InterstitialWebViewClient(AdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (dialog.adListener != null) {
			dialog.adListener.onShow();
		}
		if (dialog.loadListener != null) {
			dialog.loadListener.onWebViewLoadFinished();
		}
		if (dialog.adController != null) {
			dialog.adController.start();
		}
	}
}
