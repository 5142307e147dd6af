/*
 * Makes the WebView and its parent visible, then tells the controller the ad has loaded; any Error
 * thrown along the way is discarded.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 
 * 让WebView实例显示
 * 
 *
 */
public final class ShowViewHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
	    try {
	        ((View) webView.getParent()).setVisibility(View.VISIBLE);
	        webView.setVisibility(View.VISIBLE);
	        ((AdController) adBase).onAdLoaded(true);
	    }catch (Error e){

	    }
	}

}
