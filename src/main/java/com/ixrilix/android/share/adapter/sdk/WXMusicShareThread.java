package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/** Music share: the url entry is the music. */
class WXMusicShareThread extends WXMediaShareThread {

	WXMusicShareThread(WXFriendSdkAdapter a, Bitmap b) {
		super(a, b, "music", false);
	}

	WXMediaMessage.IMediaObject media(String url) {
		WXMusicObject object = new WXMusicObject();
		object.musicUrl = url;
		return object;
	}
}
