/*
 * Delivers each message sent to this handler to the banner's web view as a refresh, passing the
 * message's what code as a string.
 */
package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Message;

class WebMessageHandler extends Handler {

	final AdBannerLayout container;
	
	WebMessageHandler(AdBannerLayout container) {
		this.container = container;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (container.webView != null) {
			// 刷新广告内容
			container.webView.handleRefreshMessage(String.valueOf(msg.what));
		}
	}
	
}
