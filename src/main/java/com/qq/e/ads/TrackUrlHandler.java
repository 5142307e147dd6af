/*
 * Fires a tracking ping through PingTask to the link's url parameter, and skips empty or missing
 * urls.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.PingTask;
import com.qq.e.comm.UrlHandler;

/**
 * 跟踪请求，与查询条件中url绑定
 * 
 * 
 */
public final class TrackUrlHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
		String url = uri.getQueryParameter("url");
		
		if(AppDownloadHandler.DownloadTask.isNotEmpty(url)){
			new PingTask(url,false).start();
		}
	}
}
