/*
 * Loads the link's url parameter into the WebView and records the moment as the load time that
 * TimingReportHandler later reports.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 在 WebView 中加载指定的url
 * 
 *
 */
public final class LoadUrlHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
		String url = uri.getQueryParameter("url");
		TimingInfo.loadTime = System.currentTimeMillis();
		webView.loadUrl(url);
	}

}
