/*
 * Shares content to QQ through the Tencent SDK: init reads the key, title, text, thumbnail, url
 * and clickurl from the info map and creates the SDK instance, and startShare picks a share kind
 * from the map's type entry. Each kind builds a Bundle of SDK parameters and calls shareToQQ on a
 * new thread with a QqShareListener, which reports the outcome through sendShareFinish. An
 * exception from shareToQQ instead sends a failure message to the handler and reports failure
 * directly. Image shares start with a ReadImgFromWeb_QQ download.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;
import com.ixrilix.android.share.ui.ShareToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 腾讯QQ SDK多媒体信息分享接口 分享结果通过sendShareFinish传出
 * 
 */
public class QqFriendSdkAdapter extends IxrilixBaseAdapter
{
	/**
	 * Bundle key under which sendFailText stores the failure text.
	 */
	private static final String	FAIL_NOTICE	= "fail";
	private static final int	MSG_FAIL	= 201;
	private static final int	MSG_IMAGEFINISH = 101;
	/**
	 * Bound to the main looper in init, so messages sent from the share threads are handled on the
	 * main thread.
	 */
	Handler						handler;
	Tencent						mQQShare;
	IUiListener					mListener;
	String						mClientID;
	String						mTitle;
	String						mText;
	String						mThumbUrl;
	String						mUrl;
	String						mClickUrl;
	Bitmap						mBitmap;
	/**
	 * Joined to LocalImgPath to form the local image path used by image shares.
	 */
	final String				qq_img_filename	= "qq_share_temp.jpg";

	public QqFriendSdkAdapter(Activity activity, HashMap snsInfoMap)
	{
		super(activity, snsInfoMap);
		snsType = 3;
		ShareToast.show("请稍后···", acticity, 1000, true);
		init();
	}

	private void init()
	{
		handler = new Handler(Looper.getMainLooper());
		mClientID = (String) snsInfoMap.get("AppKey");
		mTitle = (String) snsInfoMap.get("title");
		mText = (String) snsInfoMap.get("text");
		mThumbUrl = (String) snsInfoMap.get("thumbnail");
		mUrl = (String) snsInfoMap.get("url");
		mClickUrl = (String) snsInfoMap.get("clickurl");
		mListener = new QqShareListener(this);
		try
		{
			// If createInstance throws, mQQShare stays null; the log below then reads
			// "truemQQShare", or "falsemQQShare" on success.
			mQQShare = Tencent.createInstance(mClientID, acticity);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		LogUtil.addLog((mQQShare == null) + "mQQShare");

	}

	// 分享视频
	protected void doShareVideo(final String thumbname)
	{
		// Parameters are built outside the try, so only a shareToQQ exception is caught, sent to
		// sendFailText and reported as failure with snsType as the code.
		Thread implicitThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Bundle bundle = getVideoParams(thumbname);
				try
				{
					mQQShare.shareToQQ(acticity, bundle, mListener);
				} catch (Exception e)
				{
					e.printStackTrace();
					sendFailText("不支持分享视频信息");
					sendShareFinish(false, snsType + "", "手机QQ不支持分享视频信息");
				}
			}
		});
		implicitThread.start();
	}

	// 分享音频
	protected void doShareAudio()
	{
		Thread implicitThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Bundle bundle = getAudioParams();
				try
				{
					mQQShare.shareToQQ(acticity, bundle, mListener);
				} catch (Exception e)
				{
					e.printStackTrace();
					sendFailText("不支持分享音频信息");
					sendShareFinish(false, snsType + "", "手机QQ不支持分享音频信息");
				}
			}
		});
		implicitThread.start();
	}

	// 分享图片
	protected void doShareImage()
	{
		Thread implicitThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Bundle bundle = getImageParams();
				try
				{
					mQQShare.shareToQQ(acticity, bundle, mListener);
				} catch (Exception e)
				{
					e.printStackTrace();
					sendFailText("不支持分享图片信息");
					sendShareFinish(false, snsType + "", "手机QQ不支持分享图片信息");
				}
			}
		});
		implicitThread.start();
	}

	// 分享文本+图片链接
	protected void doShareDefault(final String imageurl)
	{
		Thread implicitThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Bundle bundle = getDefaultParams(imageurl);
				try
				{
					mQQShare.shareToQQ(acticity, bundle, mListener);
				} catch (Exception e)
				{
					e.printStackTrace();
					sendFailText("不支持分享图文信息");
					sendShareFinish(false, snsType + "", "手机QQ不支持图文分享");
				}
			}
		});
		implicitThread.start();
	}

	/**
	 * Local-image request: points the SDK at LocalImgPath plus the temp file name rather than a
	 * URL, with req_type 5 and cflag 0.
	 */
	protected Bundle getImageParams()
	{
		final Bundle params = new Bundle();
		params.putString("imageLocalUrl", LocalImgPath
				+ qq_img_filename);
		params.putString("appName", "");
		params.putInt("req_type", 5);
		params.putInt("cflag", 0);
		return params;
	}

	/**
	 * Audio request with req_type 2: mUrl is the audio link, clickurl the target page, and the
	 * thumbnail URL is the only image list entry.
	 */
	protected Bundle getAudioParams()
	{
		ArrayList<String> imgArrayList = new ArrayList<String>();
		imgArrayList.add(mThumbUrl);
		final Bundle params = new Bundle();
		params.putInt("req_type", 2);
		params.putString("title", mTitle);
		params.putString("summary", mText);
		params.putString("targetUrl", mClickUrl);
		params.putString("audio_url", mUrl);
		params.putStringArrayList("imageUrl", imgArrayList);
		return params;
	}

	/**
	 * Uses clickurl as the target page and mUrl as the site; no req_type is put into this Bundle.
	 */
	protected Bundle getVideoParams(final String thumbname)
	{
		ArrayList<String> imgArrayList = new ArrayList<String>();
		imgArrayList.add(thumbname);
		Bundle params = new Bundle();
		params.putString("title", mTitle);
		params.putString("summary", mText);
		params.putString("targetUrl", mClickUrl);
		params.putStringArrayList("imageUrl", imgArrayList);
		params.putString("site", mUrl);
		return params;
	}

	/**
	 * Here mUrl is both target and site; a Bundle holds one value per key, so the later imageUrl
	 * string replaces the list put before it.
	 */
	protected Bundle getDefaultParams(final String thumbname)
	{
		ArrayList<String> imgArrayList = new ArrayList<String>();
		imgArrayList.add(thumbname);
		Bundle params = new Bundle();
		params.putString("title", mTitle);
		params.putString("summary", mText);
		params.putString("targetUrl", mUrl);
		params.putStringArrayList("imageUrl", imgArrayList);
		params.putString("site", mUrl);
		params.putString("imageUrl", thumbname);
		return params;
	}

	// 检查是否安装了qq客户端
	protected boolean isInstalledApp()
	{
		List<PackageInfo> packageInfos = acticity.getPackageManager()
				.getInstalledPackages(0);
		int List_Size = packageInfos.size();
		for (int i = 0; i < List_Size; i++)
		{
			String packName = packageInfos.get(i).applicationInfo.packageName;
			Log.i("QQFriend:", "app Installed" + packName);
			if (packName.equals("com.tencent.mobileqq"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Dispatch by type: html and any unknown or missing type share text with an image link, img
	 * uses a local image share only when QQ is installed and otherwise the link share, and audio
	 * and video use their own parameter sets.
	 */
	@Override
	public void startShare()
	{

		if (snsInfoMap == null)
		{
			sendShareFinish(false, snsType + "", "snsInfoMap is null");
		}
		if ("html".equals(snsInfoMap.get("type")))
		{
			startShareHTML();
		} else if ("img".equals(snsInfoMap.get("type")))
		{
			if (isInstalledApp())
			{
				startShareIMAGE();
			} else
			{
				startShareHTML();
			}
		} else if ("audio".equals(snsInfoMap.get("type")))
		{
			startShareAUDIO();
		} else if ("video".equals(snsInfoMap.get("type")))
		{
			startShareVIDEO();
		} else
		{
			startShareHTML();
		}
	}

	// 分享音频消息
	protected void startShareAUDIO()
	{
		doShareAudio();
	}

	// 分享图文消息
	protected void startShareHTML()
	{
		doShareDefault(mThumbUrl);
	}

	// 分享视频消息
	protected void startShareVIDEO()
	{
		doShareVideo(mThumbUrl);
	}

	// 分享图片消息
	protected void startShareIMAGE()
	{
		// Prefers the url entry as the image source and falls back to the thumbnail when url is
		// null or empty, passing 7 * 1000 = 7000 along to ReadImgFromWeb_QQ.
		final String thumbname = TextUtils.isEmpty(mUrl) ? mThumbUrl : mUrl;
		Thread implicitThread = new Thread(
				new ReadImgFromWeb_QQ(this, thumbname, 7 * 1000));
		implicitThread.start();
	}

	/**
	 * Sends the text to the main-looper handler as message data under FAIL_NOTICE, with the
	 * message's what left at its default of 0.
	 */
	protected void sendFailText(String message)
	{
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString(FAIL_NOTICE, message);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Runnable that shows its text through ShareToast with 1000 as the duration argument.
	 */
	public class Fail implements Runnable
	{
		String	mText;

		public Fail(String mText)
		{
			this.mText = mText;
		}

		@Override
		public void run()
		{

			ShareToast.show(mText, acticity, 1000, false);
		}
	}
	
}
