package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * Music share: the url entry is the music, with the loaded thumbnail.
 */
class WXMusicShareThread extends Thread {

	final WXFriendSdkAdapter adapter;
	private final Bitmap bitmap;

	WXMusicShareThread(WXFriendSdkAdapter a, Bitmap b) {
		this.adapter = a;
		bitmap = b;
	}

	@Override
	public void run() {
		try {
			adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
			WXMusicObject object = new WXMusicObject();
			object.musicUrl = (String) adapter.snsInfoMap.get("url");
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = object;
			msg.title = (String) adapter.snsInfoMap.get("title");
			msg.description = (String) adapter.snsInfoMap.get("text");
			if (bitmap != null) {
				msg.thumbData = adapter.getBitmapBytes(bitmap, true, false);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = adapter.buildTransaction("music");
			req.message = msg;
			req.scene = adapter.timeline;
			adapter.api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
