/*
 * Shares content to a WeChat chat through the WeChat SDK: the constructor writes its key, share
 * type and itself into the static WXIxriLix state, and init creates the API with the chat scene.
 * startShare checks that the app is installed and recent enough, then, by the map's type entry,
 * either downloads the thumbnail through ReadImgFromWeb_WX with a message code or starts a text
 * share at once. Each doShare method starts one share thread, and those threads use api, timeline,
 * buildTransaction and getBitmapBytes from this adapter.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;
import com.ixrilix.android.share.ui.ShareToast;
import com.ixrilix.android.share.util.DensityUtil;
import com.ixrilix.android.share.util.ShareImageUtil;
import com.ixrilix.android.share.util.ShareLogger;
import com.ixrilix.android.share.util.WXIxriLix;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 微信 SDK 多媒体信息分享接口 分享结果通过sendShareFinish传出
 * 
 */
public class WXFriendSdkAdapter extends IxrilixBaseAdapter
{
	private static final String FAIL_NOTICE = "fail";
	private static final int MSG_FAIL = 7;
	protected static final int MSG_ONLYIMAGE = 3;
	private static final int MSG_STUFF = 4;
	private static final int MSG_AUDIO = 5;
	private static final int MSG_VIDEO = 6;
	/**
	 * Thumbnail edge in pixels, set in init from 150 dip; because it is static, the density seen
	 * by the most recently initialised adapter applies to every instance.
	 */
	private static int THUMB_SIZE = 0;

	/**
	 * Target scene for requests; init sets the chat scene and WXGroupSdkAdapter switches it to the
	 * timeline before each share.
	 */
	int timeline = -1;
	protected String imgurl = "";
	protected String thumebailurl = "";
	IWXAPI api = null;
	Bitmap mBitmap = null;
	static final long WX_IMAGE_MAXSIZE = 32768;

	public WXFriendSdkAdapter(Activity activity, HashMap snsInfoMap)
	{
		super(activity, snsInfoMap);
		snsType = 1;
		// WXIxriLix keeps static state, so constructing another adapter replaces the key, type and
		// adapter of the previous one.
		WXIxriLix.appKey = (String) snsInfoMap.get("AppKey");
		WXIxriLix.shareType = 1;
		imgurl = (String) snsInfoMap.get("url");
		thumebailurl = (String) snsInfoMap.get("thumbnail");
		if (!TextUtils.isEmpty((String) snsInfoMap.get("thumbnail")))//分享路径有缩略图
		{
			WXIxriLix.hasThumbnail = true;
		}else{
			WXIxriLix.hasThumbnail = false;
		}
		init();
		WXIxriLix.setAdapter(this);
		WXIxriLix.setShareType(1);
	}

	private void init()
	{
		api = WXAPIFactory.createWXAPI(acticity, (String) snsInfoMap
				.get("AppKey"));
		THUMB_SIZE = covertToPX(150);
		timeline = SendMessageToWX.Req.WXSceneSession;
	}
	
	private int covertToPX(int dip)
	{
		return DensityUtil.dipToPx(dip, DensityUtil.getDensity(acticity));
	}

	/**
	 * Transaction id is the type prefix followed by the current millisecond clock, so "img" at
	 * clock 12345 gives "img12345"; a null type gives the digits alone.
	 */
	String buildTransaction(final String type)
	{
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	protected void doShareOnlyImage(final Bitmap bitmap)
	{
		new WXOnlyImageShareThread(this,bitmap).start();
	}

	final void doShareStuff(final Bitmap bitmap)
	{
		new WXStuffShareThread(this,bitmap).start();
	}

	protected void doShareMusic(final Bitmap bitmap)
	{
		new WXMusicShareThread(this, bitmap).start();
	}

	protected void doShareVideo(final Bitmap bitmap)
	{
		new WXVideoShareThread(this,bitmap).start();;
	}
	
	protected void doShareText()
	{
		new WXTextShareThread(this).start();
	}

	
	/**
	 * Unless keepSize is set, scales so the longer side becomes THUMB_SIZE and the other side
	 * keeps the ratio with integer division; with THUMB_SIZE 300, 600x401 gives 300x200 and
	 * 400x600 gives 200x300. It redraws into an RGB_565 bitmap of that size and compresses it to a
	 * limit of 30 * 1024 = 30720 bytes when keeping size, or 20480 otherwise.
	 */
	byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle,
			boolean keepSize)
	{
		ByteArrayOutputStream outputStream = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (!keepSize)
			if (width >= height)
			{
				height = THUMB_SIZE * height / width;
				width = THUMB_SIZE;
			} else
			{
				width = THUMB_SIZE * width / height;
				height = THUMB_SIZE;
			}
		Bitmap resizeBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(resizeBitmap);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), new Rect(0, 0, width, height), null);
		long maxSize = keepSize ?  30 * 1024 : 20 * 1024;
		outputStream = ShareImageUtil.compressBitmap(acticity, resizeBitmap,maxSize);
		byte[] arrayOfBytes = outputStream.toByteArray();
		try
		{
			Log.e("WXFriendAdapter", "ThumbDataSize"
					+ arrayOfBytes.length);
		} catch (Exception e)
		{
			Log.e("WXFriendSdkAdapter", "Stream close failed");
			arrayOfBytes = null;
		}
		return arrayOfBytes;
	}

	/**
	 * After the install and version checks, the type entry picks the share: html, img, audio and
	 * video each download the thumbnail with their own message code, and any other or missing type
	 * shares plain text with no download.
	 */
	@Override
	public void startShare()
	{
		if (snsInfoMap == null)
		{
			sendShareFinish(false,snsType+"","snsInfoMap is null");
		}
		if(!api.isWXAppInstalled())
		{
			sendShareFinish(false,snsType+"","未安装微信APP");
			ShareToast.show("未安装微信APP", acticity, 1000, false);
		}else if(!api.isWXAppSupportAPI())
		{
			sendShareFinish(false,snsType+"","微信版本过低");
			ShareToast.show("微信版本过低", acticity, 1000, false);
		}else
		{
			ShareToast.show("请稍后···", acticity, 1000, true);
		}
		
		if ("html".equals(snsInfoMap.get("type")))
		{
			startShareStuff();
		} else if ("img".equals(snsInfoMap.get("type")))
		{
			Log.i("WXFriend:", "ShareText:" + (String) snsInfoMap.get("text"));
			startShareOnlyImage();
		} else if ("audio".equals(snsInfoMap.get("type")))
		{
			startShareAudio();
		} else if ("video".equals(snsInfoMap.get("type")))
		{
			startShareVideo();
		}else{
			ShareLogger.log("WXFriend:", "can not judge type");
			startShareText();
		}
	}
	
	//分享文本
	private void startShareText() {
		doShareText();
	}

	/**
	 * Each startShare variant passes the thumbnail URL and 10 * 1000 = 10000 to ReadImgFromWeb_WX
	 * and differs from the others only in the message code.
	 */
	private void startShareVideo()
	{
		String thumbname = (String) snsInfoMap.get("thumbnail");
		Thread implicitThread = new Thread(new ReadImgFromWeb_WX(this,thumbname,MSG_VIDEO,10 * 1000));
		implicitThread.start();
	}

	protected void startShareOnlyImage()
	{	
		String thumbname = (String) snsInfoMap.get("thumbnail");
		Thread implicitThread = new Thread(new ReadImgFromWeb_WX(this,thumbname,MSG_ONLYIMAGE,10 * 1000));
		implicitThread.start();
	}

	private void startShareAudio()
	{
		String thumbname = (String) snsInfoMap.get("thumbnail");
		Thread implicitThread = new Thread(new ReadImgFromWeb_WX(this,thumbname,MSG_AUDIO,10 * 1000));
		implicitThread.start();
	}

	private void startShareStuff()
	{
		String thumbname = (String) snsInfoMap.get("thumbnail");
		Thread implicitThread = new Thread(new ReadImgFromWeb_WX(this,thumbname,MSG_STUFF,10 * 1000));
		implicitThread.start();
	}

	/**
	 * Runnable showing its text through ShareToast with 1000 as the duration argument.
	 */
	public class Fail implements Runnable {

		String mText;
		
		public Fail(String mText)
		{
			this.mText = mText;
		}
		@Override
		public void run() {
			ShareToast.show(mText, acticity, 1000, false);
		}

	}

}
