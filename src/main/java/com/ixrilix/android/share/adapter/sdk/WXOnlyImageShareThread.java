package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/** Image share: the image by its url. */
class WXOnlyImageShareThread extends WXMediaShareThread {

	WXOnlyImageShareThread(WXFriendSdkAdapter a, Bitmap b) {
		super(a, b, "img", true);
	}

	WXMediaMessage.IMediaObject media(String url) {
		WXImageObject object = new WXImageObject();
		object.imageUrl = url;
		return object;
	}
}
