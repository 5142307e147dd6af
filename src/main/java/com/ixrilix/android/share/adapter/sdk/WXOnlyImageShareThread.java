package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * Image share: sends the image by url, with the loaded bitmap as thumbnail when there is one.
 */
class WXOnlyImageShareThread extends Thread {

	final WXFriendSdkAdapter adapter;
	private final Bitmap bitmap;

	WXOnlyImageShareThread(WXFriendSdkAdapter a, Bitmap b) {
		this.adapter = a;
		bitmap = b;
	}

	@Override
	public void run() {
		try {
			adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
			WXImageObject object = new WXImageObject();
			object.imageUrl = (String) adapter.snsInfoMap.get("url");
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = object;
			msg.title = (String) adapter.snsInfoMap.get("title");
			msg.description = (String) adapter.snsInfoMap.get("text");
			if (bitmap != null) {
				msg.thumbData = adapter.getBitmapBytes(bitmap, true, true);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = adapter.buildTransaction("img");
			req.message = msg;
			req.scene = adapter.timeline;
			adapter.api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
