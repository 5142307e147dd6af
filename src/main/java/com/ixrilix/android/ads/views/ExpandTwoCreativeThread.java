package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

import renn.miniram.friendlay.ycm.android.ads.util.HttpUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/**
 * An expand to a second page: loads it, then shows it in its own web view in the expand dialog.
 */
class ExpandTwoCreativeThread extends Thread {
	final MraidActionHandler handler;
	private final String url;
	private final StringBuffer content;
	private final ExpandOptions options;

	ExpandTwoCreativeThread(MraidActionHandler handler, String url, StringBuffer content, ExpandOptions options, Integer width,
			Integer height, Boolean useCustomClose) {
		this.handler = handler;
		this.url = url;
		this.content = content;
		this.options = options;
	}

	@Override
	public void run() {
		try {
			InputStream in = HttpUtil.requestGet(url);
			if (in == null) {
				return;
			}
			content.append(Utils.convertStreamToString(in));
		} catch (Exception e) {
			LogUtil.addErrorLog("expand url error = " + e);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				handler.expandedWebView = new AdWebView(handler.context);
				handler.expandedWebView.loadDataWithBaseURL(url, content.toString(), "text/html", "utf-8", null);
				handler.expandDialog = new ExpandDialog(handler.context, handler.expandedWebView, options);
				handler.expandDialog.show();
			}
		});
	}
}
