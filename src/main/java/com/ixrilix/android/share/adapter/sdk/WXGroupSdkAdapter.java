/*
 * Shares to the WeChat timeline by reusing WXFriendSdkAdapter. It overwrites the WXIxriLix key,
 * type and adapter with its own, sets timeline to the timeline scene before each share and sends
 * images as a URL-based message through WXImageShareThread. An audio share with no bitmap falls
 * back to text.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrilix.android.share.util.WXIxriLix;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.util.HashMap;

public class WXGroupSdkAdapter extends WXFriendSdkAdapter{

	private String mPicUrl = "";
	
	public WXGroupSdkAdapter(Activity activity, HashMap snsInfoMap) {
		super(activity, snsInfoMap);
		snsType = 2;
		imgurl = (String) snsInfoMap.get("url");
		thumebailurl = (String) snsInfoMap.get("thumbnail");
		WXIxriLix.appKey = (String) snsInfoMap.get("AppKey");
		WXIxriLix.shareType = 2;
		// mPicUrl prefers the url entry and falls back to the thumbnail when url is empty; the
		// timeline image share sends it.
		mPicUrl = (String) snsInfoMap.get("url");
		if(TextUtils.isEmpty(mPicUrl))
		{
			mPicUrl = (String) snsInfoMap.get("thumbnail");
		}
		imgurl = mPicUrl;
		WXIxriLix.setAdapter(this);
		WXIxriLix.setShareType(2);
	}
	
	@Override
	protected void doShareMusic(final Bitmap bitmap)
	{
		if (bitmap != null)
		{
			super.doShareMusic(bitmap);
		} else
		{
			doShareText();
		}
	}
	
	@Override
	protected void doShareOnlyImage(final Bitmap bitmap)
	{
		new WXImageShareThread(this,bitmap).start();
	}

	@Override
	public void startShare()
	{
		// Must precede super.startShare so the share threads it starts read the timeline scene
		// rather than the chat scene init set.
		timeline = SendMessageToWX.Req.WXSceneTimeline;
		super.startShare();
	}

	@Override
	protected void startShareOnlyImage()
	{
		// Downloads from the thumbnail when present, else from url, and mPicUrl records the same
		// choice; imgurl keeps the constructor's url-first choice.
		if(TextUtils.isEmpty((String) snsInfoMap.get("thumbnail")))
		{
			mPicUrl = (String) snsInfoMap.get("url");
			Thread implicitThread = new Thread(new ReadImgFromWeb_WX(this,(String) snsInfoMap.get("url"),MSG_ONLYIMAGE,10 * 1000));
			implicitThread.start();
		}else{
			mPicUrl = (String) snsInfoMap.get("thumbnail");
			Thread implicitThread = new Thread(new ReadImgFromWeb_WX(this,(String) snsInfoMap.get("thumbnail"),MSG_ONLYIMAGE,10 * 1000));
			implicitThread.start();
		}
	}
	
	
}
