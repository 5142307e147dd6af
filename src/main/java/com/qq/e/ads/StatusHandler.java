/*
 * Reads the status and callback parameters of a status link and takes no further action with them.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 读取view的状态参数</br> 参数:</br> status: 状态值</br> callback: 回调函数</br>
 * 目前不做处理
 * 
 *
 */
public final class StatusHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
        String status=uri.getQueryParameter("status");//view状态值
        String callback=uri.getQueryParameter("callback");//回调函数
	}
}
