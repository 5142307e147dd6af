/*
 * Passes the link's info parameter, which may be null, to the SDK log.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;
import com.qq.e.util.SdkLog;

/**
 * 将info参数写入日志
 * 
 *
 */
public final class LogInfoHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
		String info = uri.getQueryParameter("info");
		SdkLog.logSdk(info);
	}

}
