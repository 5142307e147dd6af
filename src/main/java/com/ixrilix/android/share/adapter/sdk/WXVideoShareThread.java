package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/** Video share: the url entry is the video. */
class WXVideoShareThread extends WXMediaShareThread {

	WXVideoShareThread(WXFriendSdkAdapter a, Bitmap b) {
		super(a, b, "video", false);
	}

	WXMediaMessage.IMediaObject media(String url) {
		WXVideoObject object = new WXVideoObject();
		object.videoUrl = url;
		return object;
	}
}
