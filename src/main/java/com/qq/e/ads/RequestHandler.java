/*
 * Sends a ping to the link's url. The one exception is a type 1 request made while the tracker has
 * no click url: that goes out only if the WebView is shown, and is otherwise passed to the
 * controller's syncOnLoad.
 */
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.PingTask;
import com.qq.e.comm.UrlHandler;

/**
 * 网络访问
 * 
 * E.g.:
 * 
 * <pre>
 * req?method=GET&url=...&data=a|b|c|&type=0
 * </pre>
 *  
 *     @param method 请求类型
 *     @param url 请求的地址
 *     @param data 请求的参数
 *     @param type 为1且没有点击地址时，view不可见则延后请求
 * 
 *
 */
public final class RequestHandler implements UrlHandler {

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
        String url=uri.getQueryParameter("url");
        if(url==null||url.equals("")){
        	return;
        }
        String type=uri.getQueryParameter("type");
        String method=uri.getQueryParameter("method");
        String params=uri.getQueryParameter("data");
        
        // A missing type counts as 0, which always pings at once.
        if(type==null){
        	type = "0";
        }
        
        // A null or empty click url is what makes a type 1 request depend on visibility.
        String tclk = ((AdController)adBase).getTracker().getClickUrl();
        
        if(type.equals("1")&&(tclk==null||tclk.equals(""))){
        	if(webView.isShown()){
        		new PingTask(url,false).start();
        	}else{
        		((AdController)adBase).syncOnLoad(url);
        	}
        }else{
        	new PingTask(url,false).start();
        }
	}

}
