/*
 * Hides the WebView the link came from using INVISIBLE, so the view keeps its layout space;
 * ShowViewHandler makes it visible again.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 
 * 让WebView实例隐藏
 * 
 *
 */
public final class HideViewHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
	    webView.setVisibility(View.INVISIBLE);
	}

}
