/*
 * Opens the link's url parameter in the SDK's own browser activity, started from the context the
 * ad base supplies; a missing url is passed on as null.
 */
package com.qq.e.ads;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 用浏览器控件打开指定url
 *
 */
public final class OpenBrowserHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
		String url = uri.getQueryParameter("url");
		
		Intent intent= new Intent(adBase.getContext2(),GdtBrowserActivity.class);
		intent.putExtra("url", url);
		adBase.getContext2().startActivity(intent);
	}

}
