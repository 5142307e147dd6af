package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.ixrilix.android.share.util.ShareImageUtil;

/**
 * Downloads the image to share to LocalImgPath, then shares it to QQ.
 */
class ReadImgFromWeb_QQ implements Runnable {
	final QqFriendSdkAdapter adapter;
	private final String url;
	private final int timeout;

	ReadImgFromWeb_QQ(QqFriendSdkAdapter adapter, String url, int timeout) {
		this.adapter = adapter;
		this.url = url;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		Bitmap bitmap = ReadImgFromWeb_WX.readImage(url, timeout);
		if (bitmap == null) {
			adapter.handler.post(adapter.new Fail("读取图片失败"));
			adapter.sendShareFinish(false, adapter.snsType + "", "load image fail");
			return;
		}
		adapter.mBitmap = bitmap;
		ShareImageUtil.saveBitmap(bitmap, adapter.LocalImgPath, adapter.qq_img_filename);
		adapter.doShareImage();
	}
}
