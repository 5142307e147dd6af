/*
 * Sends one image message to WeChat off the calling thread. The image is referenced by the
 * adapter's imgurl, and a given bitmap becomes thumbnail bytes through getBitmapBytes at full size
 * with the 30720-byte limit.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

class WXImageShareThread extends Thread {

	final WXGroupSdkAdapter adapter;
	private final Bitmap bitmap;

	WXImageShareThread(WXGroupSdkAdapter a, Bitmap b) {
		this.adapter = a;
		bitmap = b;
	}

	@Override
	public void run() {
		try {
			adapter.api.registerApp((String) adapter.snsInfoMap
					.get("AppKey"));
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageUrl = adapter.imgurl;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			if (bitmap != null) {
				msg.thumbData = adapter.getBitmapBytes(bitmap, true,
						true);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = adapter.buildTransaction("img");
			req.message = msg;
			req.scene = adapter.timeline;
			// Any exception, from registerApp through sendReq, is only printed, so this thread
			// reports no share result itself.
			adapter.api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
