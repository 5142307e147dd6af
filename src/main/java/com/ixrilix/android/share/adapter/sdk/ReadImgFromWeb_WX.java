package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads the thumbnail, then runs the share that msg names with it; without an image the share
 * goes out without a thumbnail after a notice.
 */
class ReadImgFromWeb_WX implements Runnable {
	final WXFriendSdkAdapter adapter;
	private final String url;
	private final int msg;
	private final int timeout;

	ReadImgFromWeb_WX(WXFriendSdkAdapter adapter, String url, int msg, int timeout) {
		this.adapter = adapter;
		this.url = url;
		this.msg = msg;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		Bitmap bitmap = readImage(url, timeout);
		if (bitmap == null) {
			adapter.handler.post(adapter.new Fail("读取图片失败"));
		}
		switch (msg) {
			case WXFriendSdkAdapter.MSG_ONLYIMAGE:
				adapter.doShareOnlyImage(bitmap);
				break;
			case 4:
				adapter.doShareStuff(bitmap);
				break;
			case 5:
				adapter.doShareMusic(bitmap);
				break;
			case 6:
				adapter.doShareVideo(bitmap);
				break;
			default:
				adapter.doShareText();
		}
	}

	static Bitmap readImage(String url, int timeout) {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
