/*
 * Answers a page request for parameters by calling the named function with an object of current
 * system values, timing data, and rw and rh set to 0.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 设置脚本调用的回调函数
 * 
 * 
 */
public final class JsCallbackHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
        String callback = uri.getQueryParameter("callback");    //获取callback的参数
        final AdController adView = (AdController)adBase;
        
		String url = "javascript:" + callback + "({" + adView.buildParamString() + ",'rw':0,'rh':0});";
		
        // Parameters are sent only while the controller is not yet ready.
        if(!adView.isReady()){
        	webView.loadUrl(url);
        }else if(adView.isSkipEnabled()&&!webView.isShown()){
        	webView.loadUrl("javascript:GBanner.playRepeat();");
        }
	}
}
