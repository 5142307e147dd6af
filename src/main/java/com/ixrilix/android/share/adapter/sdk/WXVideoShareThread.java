package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * Video share: the url entry is the video, with the loaded thumbnail.
 */
class WXVideoShareThread extends Thread {

	final WXFriendSdkAdapter adapter;
	private final Bitmap bitmap;

	WXVideoShareThread(WXFriendSdkAdapter a, Bitmap b) {
		this.adapter = a;
		bitmap = b;
	}

	@Override
	public void run() {
		try {
			adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
			WXVideoObject object = new WXVideoObject();
			object.videoUrl = (String) adapter.snsInfoMap.get("url");
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = object;
			msg.title = (String) adapter.snsInfoMap.get("title");
			msg.description = (String) adapter.snsInfoMap.get("text");
			if (bitmap != null) {
				msg.thumbData = adapter.getBitmapBytes(bitmap, true, false);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = adapter.buildTransaction("video");
			req.message = msg;
			req.scene = adapter.timeline;
			adapter.api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
