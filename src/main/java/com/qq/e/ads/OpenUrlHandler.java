/*
 * Opens the link's url parameter with an implicit view intent so the system picks the app to show
 * it; empty or missing urls are ignored.
 */
package com.qq.e.ads;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 调用隐式Intent打开指定url
 * 
 *
 */
public final class OpenUrlHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
		String url = uri.getQueryParameter("url");
		
		if(AppDownloadHandler.DownloadTask.isNotEmpty(url)){
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			adBase.getContext2().startActivity(intent);
		}
	}

}
