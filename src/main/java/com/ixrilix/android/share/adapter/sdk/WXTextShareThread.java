package com.ixrilix.android.share.adapter.sdk;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * Text share: title, text and link as one message.
 */
class WXTextShareThread extends Thread {

	final WXFriendSdkAdapter adapter;

	WXTextShareThread(WXFriendSdkAdapter a) {
		this.adapter = a;
	}

	@Override
	public void run() {
		try {
			adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
			String text = adapter.snsInfoMap.get("title") + " " + adapter.snsInfoMap.get("text") + " " + adapter.snsInfoMap.get("url");
			WXTextObject object = new WXTextObject();
			object.text = text;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = object;
			msg.description = text;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = adapter.buildTransaction("text");
			req.message = msg;
			req.scene = adapter.timeline;
			adapter.api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
