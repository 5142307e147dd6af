/*
 * Accepts a link and does nothing, for routes that need a handler but no action.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 
 * 不做任何处理
 * 
 *
 */
public final class NoOpHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {

	}

}
