/*
 * Shows a cached splash ad described by shared preferences. The constructor reads the expiry date,
 * link, nid, type, display time and report URL lists, and decodes the cached image file. It then
 * queues messages to its handler: 1 and 3 to report and show a valid image, or 2 when no ad is
 * stored or an expired ad's image exists. Every branch past the no-ad check schedules a timer that
 * sends message 5 to end the splash, and a click can end it sooner.
 */
package renn.miniram.friendlay.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import renn.miniram.friendlay.controller.listener.FriendlayCoreListener;
import renn.miniram.friendlay.splash.FriendlaySplashCore;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

public final class SplashViewLoader
{
	/*启动闪屏广告的layout*/
	ViewGroup container;
	/*上下文*/
	Context context;
	/**
	 * An empty link leaves the image without a click listener.
	 */
	String link;
	String nid;
	/**
	 * Text form of the stored int type, parsed back to an int when building a Ration.
	 */
	String type;
	ImageView imageView;
	private String prefsName;
	FriendlayCoreListener listener;
	FriendlaySplashCore splashCore;
	private String adDate;
	private boolean expired = false;
	/**
	 * A cancelled java.util.Timer cannot schedule again, so each loader schedules once.
	 */
	Timer timer = new Timer();
	/**
	 * Impression report URLs from the "iurl" JSON array; null when missing or unparseable.
	 */
	public ArrayList imageUrls;
	/**
	 * Click report URLs from the "curl" JSON array; null when missing or unparseable.
	 */
	public ArrayList clickUrls;
	/**
	 * Non-null only after scheduleClose; the handlers check it with the timer before cancelling.
	 */
	TimerTask timerTask = null;
	/**
	 * Time in milliseconds before the timer ends the splash.
	 */
	private long displayMillis;
	
	public SplashViewLoader(ViewGroup container, String prefsName, Context context, FriendlayCoreListener l,FriendlaySplashCore core)
	{
		this.container = container;
		this.context = context;
		this.prefsName = prefsName;
		this.listener = l;
		this.splashCore = core;
		
		SharedPreferences sp = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		// "ade" holds a yyMMdd expiry number; an empty or default value means no ad is cached.
		this.adDate = sp.getString("ade", "000000");
		if (this.adDate.equals("") || this.adDate.equals("000000"))
		{
			Message msg = new Message();
			msg.what = 2;
			// The handler is usable here because field initializers run before the constructor
			// body, even when written after it.
			handler.sendMessage(msg);
			return;
		}
		this.link = sp.getString("link", "");
		this.nid = sp.getString("nid", "");
		this.type = String.valueOf(sp.getInt("type", 0));
		/*缓存启动画面的区域*/
		String country = sp.getString("country", "");
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
		int NowDate = Integer.parseInt(dateFormat.format(date));
		// Both sides are yyMMdd values compared as integers, so an ad counts as expired on its
		// stored day as well as after it.
		this.expired = NowDate >= Integer.parseInt(this.adDate);
		
		this.imageUrls = parseUrlList(sp.getString("iurl", ""));
		this.clickUrls = parseUrlList(sp.getString("curl", ""));
		if (this.expired)
		{
			this.displayMillis = Long.parseLong("2000");
		}
		else
		{
			// "adt" holds whole seconds; appending "000" turns "3" into 3000 ms, and the default
			// gives 2000.
			String currentIndtervalStr = sp.getString("adt", "2") + "000";
			this.displayMillis = Long.parseLong(currentIndtervalStr);
		}
		if (!this.expired)
		{
			imageView = new ImageView(this.context);
			if(!TextUtils.isEmpty(link))
			{
				imageView.setOnClickListener(new SplashClickListener(this));
			}
			// The image file is found from the preference name, not from the ad fields.
			Bitmap bitmap = loadBitmap(this.prefsName);
			if (bitmap != null)
			{
				Message msg = new Message();
				// Messages run in the order sent, so message 1 is handled before message 3.
				msg.what = 1;
				handler.sendMessage(msg);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(bitmap);
				//加入alpha动画
				Animation alpha = new AlphaAnimation(0.0f, 0.1f);
				alpha.setDuration(500);
				imageView.startAnimation(alpha);
				
				//通知handler把图片加入容器
				Message msg2 = new Message();
				msg2.what = 3;
				handler.sendMessage(msg2);
				
				//计时器，到时后自动进入程序
				scheduleClose();
			}
			else
			{
				// With no cached image nothing is shown or reported, but the timer still ends the
				// splash.
				L.i("AdsMOGO SDK", "getBitmapFromFile is null");
				scheduleClose();
			}
		}
		else
		{
			// An expired ad is reported as a failure only when its image file still loads; in both
			// cases the splash ends after 2000 ms.
			Bitmap bitmap = loadBitmap(this.prefsName);
			if (bitmap != null)
			{
				L.e("AdsMOGO SDK", "MOGO Splash ad expired.");
				Message message = new Message();
				message.what = 2;
				message.obj = "MOGO Splash ad expired.";
				this.handler.sendMessage(message);
				//计时器，2S后自动进入程序
				scheduleClose();
			}
			else
			{
				L.i("AdsMOGO SDK", " getBitmapFromFile is null");
				scheduleClose();
			}
			
		}
	}
	
	public Handler handler = new SplashMessageHandler(this);

	/*读取缓存图片*/
	private Bitmap loadBitmap(String ad_hash)
	{
		Bitmap bitmap = null;
		// The cache file sits in the app's data directory and is named by FriendlayUtilTool.md5Hex
		// of the given name; a missing or unreadable file returns null.
		String path = "/data/data/" + GetUserInfo.getPackageName(context) + "/"
				+ FriendlayUtilTool.md5Hex(ad_hash);
		try
		{
			bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/*定时关闭*/
	private void scheduleClose()
	{
		timerTask = new SplashTimerTask(this);
		// Fires once after displayMillis, on the timer's own background thread.
		timer.schedule(timerTask, displayMillis);
	}
	
	/*解析上报链接*/
	private static ArrayList parseUrlList(String urlStr)
	{
		try
		{
			if (!TextUtils.isEmpty(urlStr))
			{
				ArrayList urlList = null;
				// Expects a JSON array of strings; any parse error returns null, the same as empty
				// input.
				JSONArray urlArray = new JSONArray(urlStr);
				int length = urlArray.length();
				urlList = new ArrayList();
				for (int i = 0; i < length; i++)
				{
					urlList.add(urlArray.getString(i));
				}
				return urlList;
			}
		}
		catch (Exception e)
		{}
		return null;
	}

}
