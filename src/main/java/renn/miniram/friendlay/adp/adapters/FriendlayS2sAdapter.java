/*
 * Runs one server-to-server ad request for a banner slot. handle() gathers the activity, config
 * center, scheduler, banner screen offset and WebView user agent, then schedules a
 * RequestAdRunnable. The request path builds the ad URL and posts device and app fields with a
 * signature header. parseS2sXml turns the XML reply into the shared entity field. showSdkAd then
 * tries any returned ad networks one at a time through an S2sAdapterCore and falls back to
 * showApiAd, which sizes the ad and posts an AdRefreshRunnable. finishRequest and notifyResult
 * hand the outcome to the core listener once, and clicks are reported at most once through
 * clickReported.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.count.AdsCount;
import renn.miniram.friendlay.encryption.EtmobBase64;
import renn.miniram.friendlay.encryption.MD5;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.model.obj.S2sEntity;
import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.FriendlayUtil;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.RepeatCheck;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

/**
 * Most fields are package-private and are handed, through this instance, to the runnables,
 * listeners and threads built here. They are filled in handle(), requestHtml and parseS2sXml, and
 * read later by the display and reporting code.
 */
public class FriendlayS2sAdapter extends FriendlayAdapter {

	// adsmogo view
	WebView webView;

	/**
	 * Created in finishRequest only when a shown ad has cc set. showTwoClickLayer does nothing
	 * while it is null.
	 */
	RelativeLayout containerLayout;

	/**
	 * Created lazily in showSdkAd and reused for every queued network. clearCache finishes its
	 * current adapter and drops it.
	 */
	S2sAdapterCore networkLoader;

	// 二次点击的浮层与按钮
	RelativeLayout twoClickLayout;
	/**
	 * Built together with twoClickLayout. If either one is null, both are rebuilt.
	 */
	WebView twoClickButton;
	/**
	 * Both animations are built on first use and then reused. Their distance is fixed by the
	 * button width at that moment.
	 */
	TranslateAnimation showAnimation;
	TranslateAnimation hideAnimation;
	/**
	 * Set after the first overlay display, so ClickTrackThread sends the touch coordinates only
	 * once per adapter.
	 */
	boolean twoClickSent = false;

	// 待加载的SDK广告网络
	ArrayList<Ration> networkQueue;

	/**
	 * Resolved from the config interface's weak reference in handle(). Later steps that need it
	 * return or skip while it is null.
	 */
	Activity activity;
	FriendlayConfigInterface configInterface;
	FriendlayConfigCenter configCenter;
	/**
	 * Parsed reply. While it is null, showWebAd and showSdkAd report failure and openLanding does
	 * nothing.
	 */
	S2sEntity entity;
	/**
	 * Copied from the ration key in requestHtml. It is sent as P01 and is part of the signature.
	 */
	String adKey;

	/**
	 * Keeps the ration's original nid and type, because showApiAd and parseS2sXml may overwrite
	 * getRation().nid and type. notifyResult uses these copies when reporting a failure.
	 */
	public FriendlayS2sAdapter(FriendlayConfigInterface config, Ration ration) {
		super(config, ration);
		this.adNid = ration.nid;
		this.adType = ration.type;
		L.d("AdsMOGO SDK", "start FriendlayS2sAdapter");
	}

	/**
	 * Field initializers run before the constructor body, so the values assigned in the
	 * constructor are the ones that remain.
	 */
	private String adNid = "";
	private int adType = 0;

	/**
	 * Checks its preconditions in order. A missing activity, config center or scheduler ends the
	 * call silently without reporting any result.
	 */
	@Override
	public void handle() {

		// The interface is held weakly by the base class. A collected reference simply ends the
		// request here.
		configInterface = adsMogoConfigInterfaceReference.get();
		// 确定最新的界面对象
		if (configInterface != null) {
			
			WeakReference<Activity> actvity = configInterface.getActivityReference();
			if (actvity == null) {
				return;
			}
			activity = actvity.get();
		} else {
 
			return;
		}
		
		if (activity == null) {
			return;
		}
		//FriendlayConfigCenter，广告SDK配置类
		configCenter = configInterface.getFriendlayConfigCenter();
		//configCenter初始化完成，才进行下述操作
		if (configCenter == null) {
			return;
		}


		// Only config ad type 2 is supported. Any other type is reported as a failure at once,
		// with no view.
		if (configCenter.getAdType() != 2) {
			L.e("AdsMOGO SDK","nonsupport type");
			finishRequest(false, null, false);
			return;
		}

		ScheduledTaskExecutor scheduler = configInterface.getScheduler();
		//scheduler初始化完成，才进行下述操作
		if (scheduler == null) {
			return;
		}

		// Records the banner layout's on-screen top-left corner, sent later as P36. For example, a
		// banner at left 0, top 1200 gives "0,1200". Without a core the offsets stay 0,0.
		if (adsMogoCoreReference != null) {
			FriendlayCore core = adsMogoCoreReference.get();
			if (core != null) {
				Rect rect = new Rect();
				core.layout.getGlobalVisibleRect(rect);
				offsetX = rect.left;
				offsetY = rect.top;
				L.i("AdsMOGO SDK", "获取当前banner的展示坐标：x:"+offsetX+",y:"+offsetY);
			}

		}	
		
		// A throwaway WebView is created only to read the default user agent. This happens before
		// the request is scheduled, so userAgent is already set when requestHtml reads it for P11.
		WebView uaWebView = new WebView(activity);
		userAgent = uaWebView.getSettings().getUserAgentString();
		
		// The request is scheduled with zero delay. An exception from the scheduler counts as not
		// submitted.
		boolean submitState = false;
		try {
			// 延迟0秒执行
			submitState = scheduler.scheduleOnce(new RequestAdRunnable(this),	0L, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
			submitState = false;
		}
		if (submitState) {
			finishRequest(false, null, false);
		}

	}

	/**
	 * Assumes entity is already set. Starts the error timer, may adopt the reply's adid, converts
	 * the reported size to pixels and posts an AdRefreshRunnable on the config handler.
	 */
	final void showApiAd() {
		L.i("AdsMOGO SDK", "s2sShowApiAd");
        //开启显示错误定时器
        startTimer();
		if ( !TextUtils.isEmpty(entity.getAdid()) && ( entity.getType() == 1027 || entity.getType() == 2027 ) ) {
			getRation().nid = entity.getAdid();
			// adidMode makes click() return null and adds a "/type" suffix to the reimpression
			// report.
			adidMode = true;
		}
		
		// Size defaults to 320x50 dp, and wh has the form "width,height". A parse failure resets
		// only width. So "300,abc" ends as 320x50, and "abc,250" also ends as 320x50 because
		// parsing stops at the first value.
		int width = 320, height = 50;
		if (!TextUtils.isEmpty(entity.getWh())) {
			String[] whs = entity.getWh().split(",");
			if (whs.length > 1) {
				try {
					width = Integer.parseInt(whs[0]);
					height = Integer.parseInt(whs[1]);
				} catch (Exception e) {
					width = 320;
				}
			}
		}
		// widthPx and heightPx stay doubles. finishRequest and showTwoClickLayer cast them to int
		// for layout params.
		density = FriendlayScreenCalc.getDensity(activity);
		widthPx = FriendlayScreenCalc.convertToScreenPixels(width, density);
		heightPx = FriendlayScreenCalc.convertToScreenPixels(height, density);
		
		if (configInterface != null) {
			Handler handler = configInterface.getHandler();
			if (handler != null) {
				handler.post(new AdRefreshRunnable(this));
			}
		}
		
	}

	double density, widthPx, heightPx;

	// 显示二次点击浮层，首次显示时上报坐标
	void showTwoClickLayer(int x, int y) {
		// Toggles the overlay. The first call builds it inside containerLayout. Each later call
		// slides the button in if the overlay is hidden, or out if it is visible. The touch point
		// x,y is reported only on the first call.
		if (containerLayout != null) {
			if (twoClickLayout == null || twoClickButton == null) {
				twoClickLayout = null;
				twoClickLayout = new RelativeLayout(activity);
				twoClickLayout.setBackgroundColor(Color.parseColor("#80000000"));
				twoClickLayout.setVisibility(View.GONE);
				twoClickButton = null;
				twoClickButton = new WebView(activity);
				twoClickButton.setBackgroundColor(2);
				InputStream buttonStream;
				// A getPngSize of 3 selects the 640-wide image and any other value selects the 320
				// one. Each image is looked up on the class path first, then through
				// FriendlayUtilTool.openAsset.
				if (configCenter.getPngSize() == 3) {
					buttonStream = getClass()
							.getResourceAsStream("/renn/miniram/friendlay/assets/tow_click_open_webview_btn_640.gif");
					if (buttonStream == null) {
						buttonStream = FriendlayUtilTool.openAsset(activity, "tow_click_open_webview_btn_640.gif");
					}
				} else {
					buttonStream = getClass()
							.getResourceAsStream("/renn/miniram/friendlay/assets/tow_click_open_webview_btn_320.gif");
					if (buttonStream == null) {
						buttonStream = FriendlayUtilTool.openAsset(activity, "tow_click_open_webview_btn_320.gif");
					}
				}
				// Reads the image stream one byte at a time until read returns -1, collecting the
				// bytes in memory.
				byte[] imageBytes = null;
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					while (true) {
						int read = buttonStream.read();
						if (read == -1) {
							break;
						}
						out.write(read);
					}
					out.flush();
					imageBytes = out.toByteArray();
					buttonStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The image is embedded as a Base64 data URI in a 100x38 img tag. The button
				// WebView therefore shows it without loading anything else.
				String buttonHtml = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} </style><img width='100' height='38' src=\"data:image/jpeg;base64,"
						+ EtmobBase64.encodeToString(imageBytes, 0) + "\" />";
				twoClickButton.loadDataWithBaseURL(null, buttonHtml, "text/html", null, null);
				twoClickButton.setFocusable(true);
				twoClickButton.setOnTouchListener(new TwoClickTouchListener(this));
				// The overlay has the ad's pixel size and is centred in containerLayout, so it
				// covers the ad exactly.
				RelativeLayout.LayoutParams layerParams = new RelativeLayout.LayoutParams((int) widthPx, (int) heightPx);
				layerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				containerLayout.addView(twoClickLayout, layerParams);
				// The button is 100x38 dp converted to pixels. It is vertically centred at the
				// overlay's right edge, with a 10-pixel right margin.
				int buttonWidth = FriendlayScreenCalc.convertToScreenPixels(100, density);
				int buttonHeight = FriendlayScreenCalc.convertToScreenPixels(38, density);
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth,
						buttonHeight);
				buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				buttonParams.setMargins(0, 0, 10, 0);
				twoClickLayout.addView(twoClickButton, buttonParams);
			}
			// Hiding slides the button right by 30 dp plus its width, and CloseAnimationListener
			// gets the animation callbacks. Showing hides the close button and makes the overlay
			// visible first, so the reverse slide-in can be seen.
			if (twoClickLayout.getVisibility() == View.VISIBLE) {
				if (hideAnimation == null) {
					hideAnimation = new TranslateAnimation(0.0F,
							FriendlayScreenCalc.convertToScreenPixels(30, density) + twoClickButton.getWidth(), 0.0F, 0.0F);
					hideAnimation.setDuration(200L);
					hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
					hideAnimation.setAnimationListener(new CloseAnimationListener(this));
				}
				twoClickButton.startAnimation(hideAnimation);
			} else {
				configInterface.setCloseButtonVisibility(View.GONE);
				twoClickLayout.setVisibility(View.VISIBLE);
				if (showAnimation == null) {
					showAnimation = new TranslateAnimation(FriendlayScreenCalc.convertToScreenPixels(30, density)
							+ twoClickButton.getWidth(), 0.0F, 0.0F, 0.0F);
					showAnimation.setDuration(200L);
					showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				}
				twoClickButton.startAnimation(showAnimation);
			}
			if (!twoClickSent) {
				try {
					new ClickTrackThread(this, x, y).start();
				} catch (Exception e) {}
				twoClickSent = true;
			}
		}
	}
	
	/**
	 * Fills adUrlFormat with, in order: the second domain, the third domain, the fixed "322", the
	 * app id and the ration type. Returns null if formatting throws.
	 */
	final String buildRequestUrl() {
		appId = configCenter.getAppid();
		String requestUrl = null;
		String type = getRation().type + "";
		try {
			requestUrl = String.format(adUrlFormat, FriendlayRequestDomain.getSecondDomain(), getThirdDomain(),
					"322", appId, type);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getRequestUtl err:" + e);
		}
		return requestUrl;
	}

	/**
	 * Sends a blocking POST of the P fields with AuthKey and Signature headers. Returns the body
	 * only for status 200; any other status or exception yields null. Because
	 * DefaultHttpClient.execute blocks, this belongs off the UI thread.
	 */
	final String requestHtml(String requestUrl) {

		//执行post请求
		BasicHttpParams basicHttpParams = new BasicHttpParams();
        // The connect timeout and the socket read timeout both use TIMEOUT_TIME.
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(basicHttpParams, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(basicHttpParams);
		HttpPost post = new HttpPost(FriendlayRequestDomain.toServer(requestUrl));
		post.setHeader("AuthKey", "mogo_sdk"); // sdk固定的头信息
		adKey = getRation().key;



		String p5 = GetUserInfo.getApplicationName(activity); // 发送应用程序名
		String p11 = userAgent;
		// Stored in a field because the signature built below also needs it.
		macId = GetUserInfo.getIDByMAC(activity);

		String p13 = GetUserInfo.getImei(activity);
		String p14 = GetUserInfo.getImsi(activity);
		String p16 = GetUserInfo.getNetworkType(activity);
		
		// 网络类型1和2与服务器的定义相反，需互换
		if (p16.equals("1")) {
			p16 = "2";
		} else if (p16.equals("2")) {
			p16 = "1";
		}
		// P17 is the first five characters of the IMSI. An IMSI shorter than five characters sends
		// an empty value.
		String p17 = p14.length() >= 5 ? p14.substring(0, 5) : "";
		String p18 = encodeUrl(Build.MODEL);
		String p19 = "Android_" + Build.VERSION.RELEASE; // 系统版本标示
		String p20 = "", p21 = "";
		// P20 takes element 1 and P21 takes element 0, matching the height and width labels on the
		// parameters below.
		int[] wh = FriendlayScreenCalc.getWidthAndHeight(activity);
		if (wh.length > 1) {
			p20 = "" + wh[1];
			p21 = "" + wh[0];
		}
		String p22 = "";
		// The config stores "a,b" and the request sends "b,a", so "31.2,121.5" becomes
		// "121.5,31.2". A value without a comma sends an empty P22.
		String ll = configCenter.getLatitudeAndlongitude(); // 经纬度
		if (!TextUtils.isEmpty(ll)) {
			String[] llStr = ll.split(",");
			if(llStr.length > 1){
				p22 = llStr[1] + "," + llStr[0];
			}
			
		}
		L.i("AdsMOGO SDK", "p22---->ll:" + ll + "p22:" +  p22 );
		
		String p23 = "1"; // 是否测试模式 0 测试 1 非测试
		if (getRation().testmodel) {
			p23 = "0";
		}
		String p24 = configCenter.getCountryCode();
		String p25 = GetUserInfo.getAndroidId(activity);
		String p26 = encodeUrl(Build.MANUFACTURER);
		String p27 = "0";
		if (GetUserInfo.IsCanUseSdCard()) {
			p27 = "1";
		}
		String p28 = GetUserInfo.getLac(activity);
		String p29 = GetUserInfo.getCell(activity);
		String p30 = "" + density;
		String p31 = GetUserInfo.getPackageName(activity);
		String p32 = "1";
		// "2" for a horizontal screen, otherwise "1".
		if (FriendlayScreenCalc.getScreenIsHorizontal(activity)) {
			p32 = "2";
		}
		String p33 = "2"; // 是否支持下载广告
		
		// 渠道号
		String p35 = FriendlayUtil.channel;
		
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("P01", adKey)); // P1 ration key
		// P02 and P03 are always 320 and 50, whatever wh size the reply later returns.
		param.add(new BasicNameValuePair("P02", "320"));
		param.add(new BasicNameValuePair("P03", "50"));
		param.add(new BasicNameValuePair("P04", "2")); // P04 显示广告类型定义
		param.add(new BasicNameValuePair("P05", p5)); // P5 应用程序名
		param.add(new BasicNameValuePair("P11", p11)); // P11 webview useragent
		param.add(new BasicNameValuePair("P12", macId)); // P12 mac地址标识
		param.add(new BasicNameValuePair("P13", p13)); // P13 imei 设备id
		param.add(new BasicNameValuePair("P14", p14)); // P14 imsi 设备用户id
		param.add(new BasicNameValuePair("P16", p16)); // P16 设备网络模型
		param.add(new BasicNameValuePair("P17", p17)); // P17 运营商id
		param.add(new BasicNameValuePair("P18", p18)); // P18 设备型号
		if (!TextUtils.isEmpty("" + p19)) {
			param.add(new BasicNameValuePair("P19", p19)); // P19 设备操作系统 + 版本号
		}
		if (!TextUtils.isEmpty("" + p19)) {
			param.add(new BasicNameValuePair("P20", p20)); // P20 设备分辨率 高
		}
		if (!TextUtils.isEmpty("" + p19)) {
			param.add(new BasicNameValuePair("P21", p21)); // P21 设备分辨率 宽
		}
		param.add(new BasicNameValuePair("P22", p22)); // P22 经纬度
		param.add(new BasicNameValuePair("P23", p23)); // P23 是否测试模式 0 测试 1 非测试
		param.add(new BasicNameValuePair("P24", p24)); // P24 国家标示
		param.add(new BasicNameValuePair("P25", p25)); // P25 手机 android_id（设备标示id）
		param.add(new BasicNameValuePair("P26", p26)); // P26 设备厂商
		param.add(new BasicNameValuePair("P27", p27)); // P27 是否有sdcard
		param.add(new BasicNameValuePair("P28", p28)); // P28 lac
		param.add(new BasicNameValuePair("P29", p29)); // P29 cell
		param.add(new BasicNameValuePair("P30", p30)); // P30 density
		param.add(new BasicNameValuePair("P31", p31)); // P31 程序包名
		param.add(new BasicNameValuePair("P32", p32)); // P32 横屏竖屏
		param.add(new BasicNameValuePair("P33", p33)); // P33 是否支持下载广告
		param.add(new BasicNameValuePair("P35", p35)); // P35 渠道号

		// Uses the offsets captured in handle(). They are 0,0 if the core was unavailable.
		param.add(new BasicNameValuePair("P36", offsetX + "," + offsetY)); // P36 banner的展示坐标

		// The signature input concatenates "322", app id, ration type, ration key and MAC id with
		// no separators. For example, app "A", type 27, key "K" and mac "M" give "322A27KM", which
		// is then passed through MD5.MD5Encode.
		String signature = "322"+appId+getRation().type+adKey+macId;
		post.setHeader("Signature", MD5.MD5Encode(signature)); // 发送签名
		String html;
		try {
			// Form fields are encoded as UTF-8. An encoding or network failure lands in the catch
			// and returns null.
			post.setEntity(new UrlEncodedFormEntity(param, "UTF-8")); // 编码
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				html = EntityUtils.toString(httpResponse.getEntity()); // 返回xml格式的字符串
				
			} else {
				L.e("AdsMOGO SDK",
						"S2S StatusCode :" + httpResponse.getStatusLine().getStatusCode());
				html = null;
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK","httpRequesGetHtml err:" + e);
			html = null;
		}

		return html;
	}
	
	
	
	/**
	 * Picks a third domain once per ration and stores it in getRation().thirdDomain and
	 * RIBAdcount, so all later URLs for this ration share it. If the pick throws, for instance
	 * with an empty list where % 0 throws ArithmeticException, both fall back to "com".
	 */
	private String getThirdDomain(){
		String thirdDomain = "";
		try {
			if(getRation().thirdDomain == null || getRation().thirdDomain.equals("")){
				
				Random random = new Random();
				ArrayList<String> tds = FriendlayRequestDomain.getThirdDomains();
				int index = Math.abs(random.nextInt()) % tds.size();

				getRation().thirdDomain = tds.get(index);
				RIBAdcount.setThirdDomain(getRation().thirdDomain);
				thirdDomain =  getRation().thirdDomain;
			}else{
				thirdDomain =  getRation().thirdDomain;
			}
		} catch (Exception e) {
			getRation().thirdDomain = "com";
			RIBAdcount.setThirdDomain(getRation().thirdDomain);
			thirdDomain = "com";
		}
		return thirdDomain;
		
	}
	
	
	private String userAgent = ""; // webview userAgent
	String macId; // mac标识

	
	
	/**
	 * URL-encodes with UTF-8 for P18 and P26. On UnsupportedEncodingException the input is
	 * returned unchanged.
	 */
	private static String encodeUrl(String url) {
		try {
			url = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}
	
	/**
	 * Stays -1 until showWebAd runs. It becomes 0 when loading ad_url or html without the
	 * load-action marker, and 1 when the html contains the marker.
	 */
	int adsmogoJsState = -1;
	int retryCount = 0;
	
	/**
	 * Reports failure with the current webView, which is null if no view was built yet.
	 */
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "s2s time out");
		finishRequest(false, webView, false);
	}

	// 处理点击后的落地页跳转
	void openLanding(String url) {
		// Needs both entity and activity. Only la_type 0 and 1 open anything. Once both are
		// present, clk_url tracking fires for every la_type, including unsupported ones.
		if (entity != null && activity != null) {
			if (entity.getLa_type() == 0) {
				L.d("AdsMOGO SDK", "s2s La_type : 0");
				// getInstance runs before getMap. The adapter is stored under its toString key,
				// and the same key goes into the "sendClickSingleton" extra so FriendlayWebView
				// can find it.
				SendClickSingleton.getInstance();
				String adapterKey = toString();
				try {
					SendClickSingleton.getMap().put(adapterKey, this);
					Intent intent = new Intent(activity, FriendlayWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", url);
					bundle.putString("sendClickSingleton", adapterKey);
					// Download fields are added only if at least one of durl, iurl, rurl or pkg is
					// non-empty. In that case all four are put, including the empty or null ones.
					if (!TextUtils.isEmpty(entity.getDurl()) || !TextUtils.isEmpty(entity.getIurl())
							|| !TextUtils.isEmpty(entity.getRurl()) || !TextUtils.isEmpty(entity.getPkg())) {
						bundle.putString("durl", entity.getDurl());
						bundle.putString("iurl", entity.getIurl());
						bundle.putString("rurl", entity.getRurl());
						bundle.putString("pkg", entity.getPkg());
					}
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} catch (Exception e) {
					try {
						// Fallback when the in-app view cannot start: the map entry is removed and
						// an external VIEW intent is used. handleClick is called only on this
						// path; the in-app path does not count the click here.
						SendClickSingleton.getMap().remove(adapterKey);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						activity.startActivity(intent);
						handleClick();
					} catch (Exception e1) {
						L.e("AdsMOGO SDK", "s2s startActivity err:" + e1);
					}
				}
			} else if (entity.getLa_type() == 1) {
				// The URL scheme picks the intent. tel: dials, and mailto: and sms use SENDTO.
				// http: URLs ending in .mp3 or .mp4 open with audio or video types. Everything
				// else gets a plain VIEW. A launch failure is only logged.
				L.d("AdsMOGO SDK", "s2s La_type : 1");
				Uri uri = Uri.parse(url);
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent("android.intent.action.DIAL", uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdsMOGO SDK", "s2s Can't call:" + e);
					}
				} else if (url.startsWith("mailto:")) {
					try {
						Intent intent = new Intent("android.intent.action.SENDTO", uri);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdsMOGO SDK", "s2s Can't mailto:" + e);
					}
				} else if (url.startsWith("sms")) {
					try {
						Intent intent = new Intent("android.intent.action.SENDTO", uri);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdsMOGO SDK", "s2s Can't sms:" + e);
					}
				} else if (url.startsWith("http:")) {
					if (url.toLowerCase().endsWith(".mp3")) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setDataAndType(uri, "audio/*");
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s startActivity err(mp3):" + e);
						}
					} else if (url.toLowerCase().endsWith(".mp4")) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setDataAndType(uri, "video/*");
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s startActivity err(mp4):" + e);
						}
					} else {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setData(uri);
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "s2s startActivity err:" + e);
						}
					}
				} else {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(uri);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdsMOGO SDK", "s2s startActivity err:" + e);
					}
				}
				// Runs after every la_type 1 attempt, even when starting the activity failed.
				handleClick();
			} else {
				L.e("AdsMOGO SDK", "s2s nonsupport La_type : " + entity.getLa_type());
			}
			// Tracking URLs are sent by ImpressionReportThread regardless of which landing branch
			// ran.
			if (entity.getClk_url() != null) {
				new ImpressionReportThread(this, entity.getClk_url()).start();
			}
		}
	}

	// 创建并加载展示广告的WebView
	void showWebAd() {
		// Rich media (rm 1) is tried first in a FriendlayRMWebView. When markup is loaded it
		// returns early with a 10-second timer. Otherwise it falls through to a plain WebView
		// loading ad_url or ad_html.
		if (activity != null) {
			if (entity == null) {
				finishRequest(false, null, false);
			} else {
				if (entity.getRm() == 1) {
					webView = new FriendlayRMWebView(activity, new RMWebViewListener(this));
					webView.setOnTouchListener(new RMTouchListener(this));
					boolean rmLoaded;
					if (!TextUtils.isEmpty(entity.getAd_url())) {
						String rmHtml = entity.getRmHtml();
						// The quoted "mraid.js" source is rewritten into two script sources, a
						// bridge script and an mraid script, built from rmScriptFormat. Only then
						// is the markup considered loadable.
						if (rmHtml.indexOf("mraid.js") > 0) {
							rmHtml = rmHtml.replace("\"mraid.js\"",
									String.format(rmScriptFormat, "\"http", "my", "adsmogo")
									+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
									+ String.format(rmScriptFormat, "http", "my", "adsmogo")
									+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
							rmLoaded = true;
						} else {
							rmLoaded = false;
						}
						L.d("AdsMOGO SDK", ">>rmHtml>>" + rmHtml);
						// Without a rewritten reference nothing is loaded here, and control falls
						// through to the plain WebView below.
						if (rmLoaded) {
							// ad_url is passed as the base URL, so relative paths in the
							// prefetched rmHtml resolve against it.
							webView.loadDataWithBaseURL(entity.getAd_url(), rmHtml, "text/html", "UTF-8", null);
						}
					} else if (!TextUtils.isEmpty(entity.getAd_html())) {
						String adHtml = entity.getAd_html();
						if (adHtml.indexOf("mraid.js") > 0) {
							adHtml = adHtml.replace("\"mraid.js\"",
									String.format(rmScriptFormat, "\"http", "my", "adsmogo")
									+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
									+ String.format(rmScriptFormat, "http", "my", "adsmogo")
									+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
							rmLoaded = true;
						} else {
							rmLoaded = false;
						}
						L.d("AdsMOGO SDK", ">>rmHtml>>" + adHtml);
						if (rmLoaded) {
							webView.loadDataWithBaseURL(null, adHtml, "text/html", "UTF-8", null);
						}
					} else {
						rmLoaded = false;
					}
					if (rmLoaded) {
						startTimer(10000);
						return;
					}
				}
				// Replaces any rich-media view created above.
				webView = new WebView(activity);
				// Types 1051, 2051, 1039 and 2039 get an S2sEventListener as showLogger, which
				// notifyResult uses to send a show log. Other types get CcTouchListener only when
				// cc is set, which also sets isCc on the ration.
				if (entity.getType() != 1051 && entity.getType() != 2051 && entity.getType() != 1039
						&& entity.getType() != 2039) {
					if (entity.isCc()) {
						getRation().isCc = true;
						webView.setOnTouchListener(new CcTouchListener(this));
					}
				} else {
					showLogger = new S2sEventListener(this, activity, webView);
				}
				webView.setWebViewClient(new S2sWebViewClient(this));
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				if (Build.VERSION.SDK_INT >= 11) {
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				// A colour of 0 is fully transparent, so the ad's own background shows.
				webView.setBackgroundColor(0);
				if (!TextUtils.isEmpty(entity.getAd_url())) {
					adsmogoJsState = 0;
					webView.loadUrl(entity.getAd_url());
				} else if (!TextUtils.isEmpty(entity.getAd_html())) {
					String adHtml = entity.getAd_html();
					String loadAction = String.format(rmScriptFormat, "adsmogo", "www", "adsmogo") + "?action=load";
					// The state becomes 1 only when the html contains the load-action address
					// built from rmScriptFormat.
					adsmogoJsState = adHtml.indexOf(loadAction) == -1 || adHtml.indexOf(loadAction) == -1 ? 0 : 1;
					L.d("AdsMOGO SDK", "s2s adsmogoJs : " + adsmogoJsState);
					webView.loadDataWithBaseURL(null, entity.getAd_html(), "text/html", "UTF-8", null);
				} else {
					L.e("AdsMOGO SDK", "s2s Ad_url and Ad_html is null");
					// Neither source exists, so the failure is reported through showAd(false,
					// null).
					showAd(false, null);
				}
			}
		}
	}

	/**
	 * Makes two passes over the reply. parseAdJson first reads pn and opt. If both are set and
	 * that package is installed, opt 0 replaces the document with the <ad2> block wrapped in a new
	 * root with status 1, and opt 1 switches to ad_url2/ad_html2. A missing alternative returns
	 * null. The second pass fills the S2sEntity.
	 */
	public final S2sEntity parseS2sXml(String html) throws IOException,
			XmlPullParserException {

		L.v("AdsMOGO SDK", "s2s parseS2sXml:" + html);

		// 0 reads ad_url and ad_html; 1 reads ad_url2 and ad_html2 instead.
		int isRemoveDuplicate = 0;

		S2sEntity result = null;
		HashMap<String, String> networks = null;
		String pn = "";
		String opt = "";

		// 先解析出 pn 和 opt
		AdValues data = parseAdJson(
				new ByteArrayInputStream(html.getBytes()), "pn", "opt");

		if (data != null) {
			pn = data.getFirst();
			opt = data.getSecond();
		}

		L.e("AdsMOGO SDK", "pn == " + pn + " opt == " + opt);

		if (!TextUtils.isEmpty(pn) && !TextUtils.isEmpty(opt)
				&& RepeatCheck.isAppInstalled(activity, pn)) {

			// A non-numeric opt throws NumberFormatException to the caller. Values other than 0
			// and 1 change nothing.
			switch (Integer.parseInt(opt)) {
			case 0:
				// Keeps only the text between the first <ad2> and the following </ad2>.
				if (html.indexOf("<ad2>") != -1) {
					html = "<?xml version=\"1.0\"?><MogoADJson xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><status>1</status>"
							+ html.split("<ad2>")[1].split("</ad2>")[0]
							+ "</MogoADJson>";
					L.d("AdsMOGO SDK",
							"Remove duplicate  : " + html);
				} else {
					L.e("AdsMOGO SDK",
							"Remove duplicate : ad2 does not exist");
					return result;
				}
				break;
			case 1:
				if (html.indexOf("<ad_url2>") != -1
						&& html.indexOf("<ad_html2>") != -1) {
					isRemoveDuplicate = 1;
					L.d("AdsMOGO SDK",
							"Download extensions : "
									+ "ad_url2 and ad_html2 is exist ");
				} else if (html.indexOf("<ad_url2>") != -1) {
					isRemoveDuplicate = 1;
					L.d("AdsMOGO SDK",
							"Download extensions : " + "ad_url2 is exist ");
				} else if (html.indexOf("<ad_html2>") != -1) {
					isRemoveDuplicate = 1;
					L.d("AdsMOGO SDK",
							"Download extensions : " + "ad_html2 is exist ");
				} else {
					L.e("AdsMOGO SDK",
							"Download extensions : "
									+ "ad_url2 and ad_html2 not exist");
					return result;
				}
				break;
			}

		}

		XmlPullParser xmlPull = XmlPullParserFactory.newInstance()
				.newPullParser();

		xmlPull.setInput(new ByteArrayInputStream(html.getBytes()), "UTF-8");

		L.i("AdsMOGO SDK", "PullParseXML start");

		// Records whether the latest container was imp_url (0) or clk_url (1), so each later <url>
		// goes into the matching list. At -1, url elements are ignored.
		int impClk = -1;
		int eventType = xmlPull.getEventType();
		Ration network = null;

		// Fields are set only after a MogoADJson start tag has created result. Tags before it are
		// skipped, and with no such tag result stays null.
		while (eventType != XmlPullParser.END_DOCUMENT) {

			String nodeName = xmlPull.getName();

			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("MogoADJson".equals(nodeName)) {
					result = new S2sEntity();
				} else if ("status".equals(nodeName) && result != null) {
					result.setStatus(Integer.parseInt(xmlPull.nextText()));
				} else if ("cc".equals(nodeName) && result != null) {

					// The cc element both sets the flag and stores its text.
					result.setCc(true);
					result.setCc(xmlPull.nextText());
				} else if ("ad_url".equals(nodeName) && result != null
						&& isRemoveDuplicate == 0) {
					result.setAd_url(xmlPull.nextText());
				} else if ("ad_html".equals(nodeName) && result != null
						&& isRemoveDuplicate == 0) {
					result.setAd_html(xmlPull.nextText());
				} else if ("ad_url2".equals(nodeName) && result != null
						&& isRemoveDuplicate == 1) {
					result.setAd_url(xmlPull.nextText());
				} else if ("ad_html2".equals(nodeName) && result != null
						&& isRemoveDuplicate == 1) {
					result.setAd_html(xmlPull.nextText());
				} else if ("la_type".equals(nodeName) && result != null) {
					result.setLa_type(Integer.parseInt(xmlPull.nextText()));
				} else if ("type".equals(nodeName) && result != null) {
					result.setType(Integer.parseInt(xmlPull.nextText()));
					// The reply's type overwrites the ration type, which later URLs, reports and
					// click counts use.
					getRation().type = result.getType();
				} else if ("wh".equals(nodeName) && result != null) {
					result.setWh(xmlPull.nextText());
				} else if ("rm".equals(nodeName) && result != null) {
					result.setRm(Integer.parseInt(xmlPull.nextText()));
				} else if ("sid".equals(nodeName) && result != null) {
					result.setSid(xmlPull.nextText());
				} else if ("adid".equals(nodeName) && result != null) {
					result.setAdid(xmlPull.nextText());
				}  else if ("imp_url".equals(nodeName) && result != null) {
					impClk = 0;
				} else if ("clk_url".equals(nodeName) && result != null) {
					impClk = 1;
				} else if ("durl".equals(nodeName) && result != null) {
					result.setDurl(xmlPull.nextText());
				} else if ("iurl".equals(nodeName) && result != null) {
					result.setIurl(xmlPull.nextText());
				} else if ("rurl".equals(nodeName) && result != null) {
					result.setRurl(xmlPull.nextText());
				} else if ("pkg".equals(nodeName) && result != null) {
					result.setPkg(xmlPull.nextText());
				} else if ("url".equals(nodeName) && result != null) {
					switch (impClk) {
					case 0:
						if (result.getImp_url() == null) {
							ArrayList<String> lst = new ArrayList<String>();
							lst.add(xmlPull.nextText());
							result.setImp_url(lst);
						} else {
							result.getImp_url().add(xmlPull.nextText());
						}
						break;
					case 1:
						if (result.getClk_url() == null) {
							ArrayList<String> lst = new ArrayList<String>();
							lst.add(xmlPull.nextText());
							result.setClk_url(lst);
						} else {
							result.getClk_url().add(xmlPull.nextText());
						}
						break;
					}
				} else if ("ssid".equals(nodeName) && result != null) {
					result.setSsid(xmlPull.nextText());
				} else if ("networks".equals(nodeName) && result != null) {
					result.setNetworks(new ArrayList<Ration>());
				} else if ("nw".equals(nodeName) && result != null) {
					// Each <nw> starts a new Ration whose type is its first attribute minus 2000;
					// for example, "2031" gives 31. It also opens a fresh map for the element's
					// children.
					network = new Ration();
					network.type = Integer.parseInt(xmlPull.getAttributeValue(0)) - 2000;
					networks = new HashMap<String, String>();
				} else {
					// While a network map is open, any other tag is stored by name with its text.
					// nextText moves past that child's end tag, so the map gathers leaf children
					// only.
					if (networks != null && result != null) {
						networks.put(nodeName, xmlPull.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// The first end tag not consumed by nextText, normally </nw>, closes the network.
				// Several fields become a JSON object string used as the key; a single field's
				// value is used directly, so {appid=123} gives "123". A network with an empty key
				// is dropped.
				if (networks != null) {
					String key = "";
					if (networks.size() > 1) {
						key = toJsonString(networks);
					} else {
						//遍历hashmap
						for (String k : networks.keySet()) {
									key = networks.get(k);
						}
					}

					if (!TextUtils.isEmpty(key)) {
						if (network != null) {
							network.key = key;
							ArrayList<Ration> nets = result.getNetworks();
							if (nets != null) {
								nets.add(network);
							}
						}
					}
					networks.clear();
					networks = null;
				}
				break;
			case XmlPullParser.TEXT:
				break;
			}

			eventType = xmlPull.next();
		}

		L.i("AdsMOGO SDK", "PullParseXML end");

		// For rich media with an ad_url, the page is fetched now and stored as rmHtml for
		// showWebAd. A null result also throws here and is caught, so null is returned.
		try {
			if (result.getRm() == 1 && !TextUtils.isEmpty(result.getAd_url())) {
				result.setRmHtml(new FriendlayNetWorkHelper().getContentByGetType(result.getAd_url()));
				L.e("AdsMOGO SDK","adurl to rehtml");
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adurl to rehtml err:" + e);

		}

		return result;
	}

	/**
	 * Returns null for a null map or when JSONObject fails.
	 */
	private static String toJsonString(HashMap<String, String> parameters) {
		if (parameters != null) {
			try {
				return new JSONObject(parameters).toString();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Scans the whole reply for the pn and opt text inside MogoADJson. Tags before MogoADJson are
	 * ignored. Any parse error returns null, and the caller then keeps empty values.
	 */
	private AdValues parseAdJson(InputStream is, String strPn, String strOpt) {
		{
			AdValues data = null;
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance()
						.newPullParser();
				parser.setInput(is, "UTF-8");
				for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
						.next()) {
					String s2 = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("MogoADJson".equals(s2)) {
							data = new AdValues(this);
						} else if (strPn.equals(s2) && data != null) {
							data.setFirst(parser.nextText());
						} else if (strOpt.equals(s2) && data != null) {
							data.setSecond(parser.nextText());
						}
						break;
					default:
					}
				}

			} catch (Exception e) {
				data = null;
			}
			return data;
		}

	}

	/**
	 * 请求结束后处理相关逻辑，默认为显示广告，如果非显示广告则重写这块逻辑
	 * 
	 * @param isShowAd
	 *            是否求请结束后显示广告
	 * @param view
	 */

	public final void showAd(boolean isShowAd, ViewGroup view) {
		// Forwards with isImmediately false, so the timer stop, listener check and cc wrapping all
		// apply.
		finishRequest(isShowAd, view, false);
	}

	/**
	 * Shared placeholders, in order: second domain, third domain, "322", app id. The ad URL then
	 * adds the type; the click URL adds sid and type; the req URL adds sid, type and an app
	 * string.
	 */
	private String adUrlFormat = "http://api2.%s%s/ad/%s/%s/%s";
	private String clickUrlFormat = "http://api2.%s%s/clk/%s/%s/%s/%s";
	private String reImUrlFormat = "http://api2.%s%s/req/%s/%s/%s/%s%s";
	S2sEventListener showLogger;

	/**
	 * Joined as scheme, host and domain by showWebAd, both for script sources and for the
	 * load-action marker.
	 */
	String rmScriptFormat = "%s://%s.%s.com";

	String appId;

	/**
	 * Needs entity for its sid, and returns null without one or if formatting fails. appStr is
	 * appended directly after type with no separator, so type 2 with "/27" ends in "2/27".
	 */
	String getReImUrl(int type, String appStr) {
		appId = configCenter.getAppid();
		String url = null;
		if (entity != null) {
			String sID = entity.getSid();
			try {
				url = String.format(reImUrlFormat, FriendlayRequestDomain.getSecondDomain(),getThirdDomain(), "322", appId, sID, type, appStr);
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "getReImUrl err:" + e);
			}
		}
		return url;
	}

	/**
	 * Same domain choice as the ad URL. The session id comes from the reply, and the type may
	 * already be the reply's type.
	 */
	final String getClickUrl() {
		appId = configCenter.getAppid();
		String url = null;
		if (entity != null) {
			String sID = entity.getSid();
			try {
				url = String.format(clickUrlFormat, FriendlayRequestDomain.getSecondDomain(), getThirdDomain(), "322", appId, sID,
						getRation().type);
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "getClickUrl err:" + e);
			}
		}
		return url;
	}

	/**
	 * Guards reportClick so ClickReportThread starts at most once per adapter.
	 */
	private boolean clickReported = false;

	/**
	 * buildPclkUrl returns this path with its five %s placeholders still unfilled.
	 */
	String pclkFormat = "/pclk/%s/%s/%s/%s?cp=%s";
	/**
	 * -1 means no touch has been recorded yet.
	 */
	float lastTouchX = -1.0F, lastTouchY = -1.0F;
	boolean touchDown = false;

	String buildPclkUrl() {
		// nextDouble is in [0,1), so multiplying by the list size and truncating gives a valid
		// index; for example, 0.7 × 3 gives 2.
		int index = (int) (new Random().nextDouble() * FriendlayRequestDomain.getThirdDomains().size());
		return "http://imp." + FriendlayRequestDomain.getSecondDomain()
				+ FriendlayRequestDomain.getThirdDomains().get(index) + pclkFormat;
	}

	// 依次加载返回的SDK广告网络，没有时显示api广告
	void showSdkAd() {
		// Each call tries the next queued network. When the queue is empty, or the reply listed no
		// networks, the API ad is shown instead.
		L.i("AdsMOGO SDK", "s2sShowSdkAd");
		if (entity != null) {
			ArrayList<Ration> nets = entity.getNetworks();
			if (nets == null) {
				showApiAd();
			} else {
				if (networkQueue == null) {
					// A shallow clone made once, so removing entries leaves entity's list intact.
					// Later calls keep draining the same queue.
					networkQueue = (ArrayList<Ration>) nets.clone();
				}
				if (networkLoader == null) {
					networkLoader = new S2sAdapterCore(this, (FriendlayLayout) configInterface);
				}
				if (networkQueue != null) {
					if (networkQueue.size() <= 0) {
						showApiAd();
					} else {
						networkLoader.requestAdapter(networkQueue.remove(0));
					}
				}
			}
		} else {
			finishRequest(false, null, false);
		}
	}

	/**
	 * Hands the outcome over once, because the listener is nulled after use. Repeated calls only
	 * stop the timer and update RIBAdcount. Nothing reaches the listener while the activity is
	 * finishing.
	 */
	public final void notifyResult(boolean isShowAd, ViewGroup networkView,
			int width, int height) {
		shoutdownTimer();
		if (activity != null) {
			if ( RIBAdcount != null ) {
				// Success records the nid|type taken from the reply, such as "abc|27". Failure
				// records the original pair saved in the constructor.
				if ( isShowAd )
					RIBAdcount.getNidAndType().put(getRation().nid + "|" + getRation().type, getRation().nid + "|" + getRation().type);
				else 
					RIBAdcount.getNidAndType().put(adNid + "|" + adType, adNid + "|" + adType);
			}
			if (!activity.isFinishing()) {

				if (adsMogoCoreListener != null) {

					if (!isShowAd) {
						adsMogoCoreListener.requestAdFail(networkView);

					} else {
						// A show log is sent only for types that were given an S2sEventListener in
						// showWebAd.
						if (showLogger != null && entity != null) {
							L.v("AdsMOGO SDK","s2s suizong sendShowlog");
							showLogger.sendShowlog(entity.getSsid(), entity.getAdid(), "");
						}

						adsMogoCoreListener.requestAdSuccess(networkView,getRation().type, width, height);
					}

					// 上传统计数据
					if (entity != null) {
						// The reimpression report joins every nid/type key from the loader's
						// AdsCount with no separator. In adidMode it adds "/type" unless the type
						// is 2000. It is sent only when the joined text is non-empty.
						ArrayList<Ration> nets = entity.getNetworks();
						if (nets != null && nets.size() > 0 && networkLoader != null) {
							AdsCount adCt = networkLoader.getAdsCount();
							if (adCt != null) {
								HashMap<String, String> nats = adCt.getNidAndType();
								if (nats != null) {
									StringBuffer sb = new StringBuffer();
									Set<String> st = nats.keySet();
									for (String str : st) {
										sb.append(str);
									}
									String one = "";
									if (adidMode && getRation().type != 2000) {
										one = "/" + getRation().type;
									}
									String sids = sb.toString() + one;
									if (!TextUtils.isEmpty(sids)) {
										new ReimpReportThread(this, isShowAd, sids).start();
									}
								}
							}
						}
					}

					adsMogoCoreListener = null;
				}
			}
		}
		

	
	}

	public final void finishRequest(boolean isShowAd, ViewGroup networkView,
			boolean isImmediately) {
		// The immediate path skips the timer stop and the listener check, and reports a size of
		// -3x-3.
		if (isImmediately) {
			notifyResult(isShowAd, networkView, -3, -3);
		} else {
			shoutdownTimer();
			if (adsMogoCoreListener != null) {

				// A shown cc ad is wrapped in a new containerLayout at ad size and centred.
				// showTwoClickLayer later draws its overlay into that container.
				if (isShowAd && entity != null && entity.isCc()) {
					containerLayout = new RelativeLayout(activity);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							(int) widthPx, (int) heightPx);
					params.addRule(RelativeLayout.CENTER_IN_PARENT,
							RelativeLayout.TRUE);
					containerLayout.addView(networkView, params);
					notifyResult(isShowAd, containerLayout, (int) widthPx,
							(int) heightPx);
				} else {
					notifyResult(isShowAd, networkView, (int) widthPx,
							(int) heightPx);
				}

			}

		}
	}

	/**
	 * Counts the click when the landing page completes.
	 */
	@Override
	public void onPageComplete() {
		handleClick();
	}

	/**
	 * 清除资源缓存
	 */
	@Override
	public void clearCache() {
		// A rich-media view is cleared before the reference is dropped. The network loader's
		// current adapter is finished and the loader discarded.
		if (webView != null) {
			if (webView instanceof FriendlayRMWebView) {
				((FriendlayRMWebView) webView).clearView();
				
			}
			webView = null;
		}
		
		if (networkLoader != null) {
			FriendlayAdapter adapter = networkLoader.getCurrentAdapter();
			if (  adapter != null ) {
				adapter.finish();
			}
			networkLoader = null;
		}
		
		
	}

	/**
	 * 若有需要重写处理点击逻辑
	 */
	@Override
	public Ration click() {
		// In adidMode the click is neither reported here nor returned as a ration. Otherwise it is
		// reported once and the ration is returned.
		if (adidMode) {
			return null;
		} else {
			reportClick();
			return getRation();
		}
	}

	private void reportClick() {
		if (!clickReported) {
			clickReported = true;
			new ClickReportThread(this).start();
		}
	}

	/**
	 * 若有需要可重写此方法，处理request结束后相关逻辑
	 */
	@Override
	public void finish() {
		// Only the adapter currently running in the network loader is finished. This adapter's own
		// views are released by clearCache.
		if (networkLoader != null) {
			FriendlayAdapter adapter = networkLoader.getRunningAdapter();
			if (adapter != null) {
				adapter.finish();
			}
		}
	}

	/**
	 * Screen position of the banner, captured in handle() and sent as P36.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	
	String clickPre;

	final void handleClick() {
		
		// With no core, neither the click count nor the report happens.
		FriendlayCore core = adsMogoCoreReference.get();
		if (core != null) {
			//点击中广告类型
			core.countClick(getRation());
			reportClick();
		}

	}

	/**
	 * Set in showApiAd for types 1027 and 2027 when the reply carries an adid. It changes click()
	 * and the reimpression suffix.
	 */
	boolean adidMode = false;

}
