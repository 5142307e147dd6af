package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * A WeChat share of the title, text and a media object made from the url entry, with the loaded
 * bitmap as thumbnail when there is one.
 */
abstract class WXMediaShareThread extends Thread {

	final WXFriendSdkAdapter adapter;
	private final Bitmap bitmap;
	private final String type;
	private final boolean keepSize;

	WXMediaShareThread(WXFriendSdkAdapter a, Bitmap b, String type, boolean keepSize) {
		this.adapter = a;
		bitmap = b;
		this.type = type;
		this.keepSize = keepSize;
	}

	abstract WXMediaMessage.IMediaObject media(String url);

	@Override
	public void run() {
		try {
			adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = media((String) adapter.snsInfoMap.get("url"));
			msg.title = (String) adapter.snsInfoMap.get("title");
			msg.description = (String) adapter.snsInfoMap.get("text");
			if (bitmap != null) {
				msg.thumbData = adapter.getBitmapBytes(bitmap, true, keepSize);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = adapter.buildTransaction(type);
			req.message = msg;
			req.scene = adapter.timeline;
			adapter.api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
