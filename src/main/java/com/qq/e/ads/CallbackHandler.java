/*
 * Relays the page's cbtype events to the app's ad listener: onadreceive marks the controller ready
 * and reports receipt, while onnoad reports that no ad is available. Other values and a missing
 * cbtype are ignored.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

/**
 * 客户回调函数
 * 
 *
 */
public final class CallbackHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
        String cbtype=uri.getQueryParameter("cbtype");  
        
        if(cbtype!=null&&cbtype.length()!=0){
        	AdController adView = (AdController)adBase;
        	// The listener may be null, so each call is guarded; event names are matched without
        	// regard to case.
        	AdListener listener = adView.getAdListener();
        	if(cbtype.equalsIgnoreCase("onadreceive")){
        		adView.onVisibilityChanged(false);
        		adView.setReady(true);
        		if(listener!=null){
        			listener.onAdReceiv();
        		}
        	}else if(cbtype.equalsIgnoreCase("onnoad")){
        		if(listener!=null){
        			listener.onNoAd();
        		}
        	}
        }
	}
}
