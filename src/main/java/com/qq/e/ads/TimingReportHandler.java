/*
 * Sends the recorded start and load times to the page once per handler instance, as an array of
 * zero, start, zero and load time; later calls do nothing.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 将计时信息传给js，只发送一次
 * 
 */
public final class TimingReportHandler implements UrlHandler {

	private boolean timepotSent = false;
	
	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
        if (!timepotSent) {
			StringBuilder sb = new StringBuilder();
			sb.append("GDTMOB.timepot([");
	        sb.append("0"+",");
			sb.append(TimingInfo.startTime+",");
			sb.append("0"+",");
			sb.append(TimingInfo.loadTime);
			sb.append("])");
			String url = "javascript:" + sb.toString();
			webView.loadUrl(url);
			timepotSent = true;
		}
	}

}
