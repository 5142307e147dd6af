package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/** Web page share: title, text and link. */
class WXStuffShareThread extends WXMediaShareThread {

	WXStuffShareThread(WXFriendSdkAdapter a, Bitmap b) {
		super(a, b, "webpage", false);
	}

	WXMediaMessage.IMediaObject media(String url) {
		WXWebpageObject object = new WXWebpageObject();
		object.webpageUrl = url;
		return object;
	}
}
