package renn.miniram.friendlay.ycm.android.ads.views;

import renn.miniram.friendlay.ycm.android.ads.util.HttpUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/**
 * Fetches the second creative of an MRAID expand, then builds its view on the handler's thread.
 */
final class ExpandTwoCreativeThread extends Thread {
	final AdMessageHandler handler;
	private final String url;
	private final StringBuffer sb;
	final DialogOptions dialogOptions;
	final Integer expandWidth;
	final Integer expandHeight;
	final Boolean expandUseCustomClose;

	ExpandTwoCreativeThread(AdMessageHandler handler, String url, StringBuffer sb, DialogOptions dialogOptions,
			Integer expandWidth, Integer expandHeight, Boolean expandUseCustomClose) {
		this.handler = handler;
		this.url = url;
		this.sb = sb;
		this.dialogOptions = dialogOptions;
		this.expandWidth = expandWidth;
		this.expandHeight = expandHeight;
		this.expandUseCustomClose = expandUseCustomClose;
	}

	@Override
	public final void run() {
		try {
			sb.append(Utils.convertStreamToString(HttpUtil.requestDownload(url)));
			handler.post(new ExpandCreativeRunnable(this, sb.toString()));
		} catch (Exception e) {
			final String message = "cannot load " + url;
			handler.post(() -> handler.mWebView.getMraidInterface().fireErrorEvent(message, "expand"));
		}
	}
}
