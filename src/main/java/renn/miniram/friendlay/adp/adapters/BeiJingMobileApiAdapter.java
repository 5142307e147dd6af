/*
 * Adapts one ad source to the shared adapter contract: handle gathers the activity, scheduler and
 * config center, sizes the slot and queues a RequestAdTask, and the outcome comes back through
 * notifyAdResult. An ad that parseAd has built is shown in a JavaScript-enabled WebView, whose
 * page reports image load or error through MyJavaScriptInterface. handleClick sends the ad's click
 * trackers once, then picks an SMS, video, audio or web action from the parsed click type. sign
 * builds the MD5 signature over sorted request parameters. Ad type 2 gets an explicit pixel size,
 * and type 128 closes the interstitial on click.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.model.obj.BeiJingMobile;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class BeiJingMobileApiAdapter extends FriendlayAdapter {

	public BeiJingMobileApiAdapter(FriendlayConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
	}
	
	FriendlayConfigInterface configInterface;
	FriendlayConfigCenter configCenter;
	/**
	 * Seventeen %s slots filled in order, from key through ph; the sign slot takes the digest that
	 * sign() produces.
	 */
	public String dispatchUrlTemplate = "http://app.4mp.cn/dispatch"
			+ "?key=%s&plat=%s&appid=%s&packagename=%s&uuid=%s&client=%s"
			+ "&operator=%s&adspacetype=%s&ip=%s&os_version=%s&aw=%s&ah=%s"
			+ "&timestamp=%s&sign=%s&density=%s&pw=%s&ph=%s";
	private double adWidth, adHeight, density;
	Activity activity;
	
	@Override
	public void handle() {
		L.d("AdsMOGO SDK", "BeiJingMobile API");
		configInterface = adsMogoConfigInterfaceReference.get();
		if(configInterface==null)
			return;
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if(activityReference==null)
			return;
		activity = activityReference.get();
		if(activity==null)
			return;
		ScheduledTaskExecutor scheduledThreadPoolExecutor = configInterface.getScheduler();
		if (scheduledThreadPoolExecutor == null) {
			return;
		}
		configCenter = configInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		// Re-armed on every handle so each loaded ad can fire its click trackers once.
		clickReported = true;
		// Only type 2 starts a timeout of TIMEOUT_TIME plus 8000 ms here and gets a 320 by 50 size
		// converted to screen pixels with the device density.
		if(configCenter.getAdType() == 2){
			startTimer(TIMEOUT_TIME + 8000);
			density = FriendlayScreenCalc.getDensity(activity);
			adHeight = FriendlayScreenCalc.convertToScreenPixels(50, density);
			adWidth = FriendlayScreenCalc.convertToScreenPixels(320, density);
		}
		
		// The request runs on the scheduler with no delay; a true return from scheduleOnce is
		// reported straight away as a failed request.
		if (scheduledThreadPoolExecutor.scheduleOnce(new RequestAdTask(this), 0, TimeUnit.SECONDS)) {
			notifyAdResult(false, null);
		}
	}
	
	/**
	 * Guards the click-tracker URLs so repeated taps on the same ad send them only once;
	 * handleClick clears it after the first send.
	 */
	private boolean clickReported = true;

	WebView webView;

	/**
	 * Exposed to page scripts under the name javaScriptInterface, so the ad HTML can report
	 * whether its image loaded.
	 */
	public final class MyJavaScriptInterface {

		final BeiJingMobileApiAdapter adapter;

		public MyJavaScriptInterface(BeiJingMobileApiAdapter adapter) {
			this.adapter = adapter;
		}

		@JavascriptInterface
		public final void adsmogoImageOnload() {
			// JavaScript interface calls arrive off the main thread, so the display count task is
			// posted to the config's handler instead of run here.
			Handler handler = adapter.configInterface.getHandler();
			if (handler != null) {
				handler.post(new DisplayCountTask(adapter));
			}
		}

		@JavascriptInterface
		public final void adsmogoImageOnError() {
			L.e("AdsMOGO SDK", "image err");
			adapter.notifyAdResult(false, adapter.webView);
		}
	}

	// 根据广告类型回调请求结果
	void notifyAdResult(boolean flag, ViewGroup viewGroup) {
		// Stopping the timer first keeps a later timeout from sending a second result for the same
		// request.
		shoutdownTimer();
		// Nulling the listener after use means only the first result per request reaches it, and
		// nothing is sent once the activity is finishing. On success, type 2 passes the pixel
		// width and height, type 128 passes none, and any other type reports nothing.
		if(activity!=null&&!activity.isFinishing()&&adsMogoCoreListener != null){
			if(!flag){
				adsMogoCoreListener.requestAdFail(viewGroup);
			}else{
				if(configCenter.getAdType() == 2){
					adsMogoCoreListener.requestAdSuccess(viewGroup,115,(int)adWidth,(int)adHeight);
				}else if (configCenter.getAdType() == 128){
					adsMogoCoreListener.requestAdSuccess(viewGroup,115);
				}
			}
			adsMogoCoreListener = null;
		}
	}

	// 创建WebView并加载广告页面
	void loadAdWebView(String html) {
		if (activity == null) {
			return;
		}
		// A fresh WebView is built on every load; clearCache only drops this reference.
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.addJavascriptInterface(new MyJavaScriptInterface(this), "javaScriptInterface");
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new AdWebViewClient(this, (byte) 0));
		// Display type 3 is the HTML body variant from parseAd, and only it gets the touch
		// listener.
		if (ad != null && ad.getAd_type() == 3) {
			webView.setOnTouchListener(new ActionDownListener(this));
		}
	}
	
	@Override
	public void clearCache() {
		if(webView!=null){
			webView = null;
		}
	}

	@Override
	public void finish() {
		
	}

	@Override
	public Ration click() {
		return null;
	}
	
	/**
	 * Picks the banner core for type 2 or the interstitial core for type 128; if the weak
	 * reference has been cleared, the click is dropped.
	 */
	private void countClick(){
		if(configCenter.getAdType() == 2){
			if(adsMogoCoreReference!= null){
				FriendlayCore adsMogoCore = adsMogoCoreReference.get();
				if(adsMogoCore!=null){
					adsMogoCore.countClick(getRation());
				}
			}
		}else if (configCenter.getAdType() == 128 && adsMogoInterstitialCoreReference != null){
			FriendlayInterstitialCore adsMogoInterstitialCore = adsMogoInterstitialCoreReference.get();
			if(adsMogoInterstitialCore!=null){
				adsMogoInterstitialCore.countClick(getRation());
			}
		}
	}
	
	@Override
	public void onPageComplete() {

		countClick();

	}
	
	public final void handleClick() {
		
		// The interstitial is closed before anything else, even when the activity is gone and the
		// method returns early.
		if(configCenter.getAdType() == 128){
			closeInterstitialAD();
		}
		if(activity == null){
			return;
		}
		// The tracker URLs go out on their own thread so the tap is not blocked by the network
		// calls.
		if (ad != null && ad.getClick_count().size() > 0 && clickReported) {
			new LoadUrlThread(this,ad.getClick_count()).start();
			clickReported = false;
		}
		if (ad != null && ad.getClick_type() == 5) {
			countClick();
			try {
				Uri smsToUri = Uri.parse("smsto:" + ad.getSms_tel());
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
				sendIntent.putExtra("sms_body", ad.getSms_text());
				activity.startActivity(sendIntent);
			} catch (Exception e) {
				L.w("AdsMOGO SDK", "beiJingMoblie API send sms error ", e);
			}

		} else if (ad != null && ad.getClick_type() == 4) {
			countClick();
			try {
				Intent move = new Intent();
				move.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(ad.getUrl());
				move.setDataAndType(uri, "video/*");
				activity.startActivity(move);
			} catch (Exception e) {
				L.w("AdsMOGO SDK","beiJingMoblie API video error ", e);
			}
		}else if (ad != null && ad.getClick_type() == 6) {
			countClick();
			try {
				Intent move = new Intent();
				move.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(ad.getUrl());
				move.setDataAndType(uri, "audio/*");
				activity.startActivity(move);
			} catch (Exception e) {
				L.w("AdsMOGO SDK","BeiJingMobile API audio error ", e);
			}
		} else {

			// The adapter is stored in the shared map under its toString key, and the web view
			// activity gets that key through the extras. This branch does not call countClick
			// itself; onPageComplete counts the click when it is invoked.
			SendClickSingleton.getInstance();
			String temp = BeiJingMobileApiAdapter.this.toString();

			try {
				Intent intent = new Intent(activity, FriendlayWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", ad.getUrl());
				SendClickSingleton.getMap().put(temp,
						BeiJingMobileApiAdapter.this);
				bundle.putString("sendClickSingleton", temp);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} catch (Exception e) {
				// If the in-app page cannot start, the map entry is removed and the link opens in
				// the system browser, and the click is counted here instead.
				SendClickSingleton.getMap().remove(temp);
				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(ad.getUrl());
				browserIntent.setData(uri);
				activity.startActivity(browserIntent);
				countClick();
			}
		}
	}

	/**
	 * Keys are sorted ascending and joined as key=value with no separator, then the secret is
	 * appended and the string is MD5-hashed as UTF-8. For example {b=2, a=1} with secret s hashes
	 * "a=1b=2s". Each byte becomes two lowercase hex digits, so 0x0A gives "0a" and the result is
	 * always 32 characters.
	 */
	public static String sign(HashMap sPara, String secret) {
		Set<Map.Entry<String, String>> es = new TreeMap<String, String>(sPara)
				.entrySet(); // 所有参与传参的参数按照accsii排序（升序）
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : es) {
			query.append(entry.getKey()).append("=").append(entry.getValue());
		}
		query.append(secret);
		byte[] btInput = null;
		try {
			btInput = MessageDigest.getInstance("MD5").digest(query.toString().getBytes("UTF-8"));
		} catch (GeneralSecurityException gse) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < btInput.length; i++) {
			int val = btInput[i] & 0xFF;
			String hex = Integer.toHexString(val);
			// toHexString drops the leading zero for values below 16, so it is added back to keep
			// two digits per byte.
			if (hex.length() == 1) {
				sb.append("0");
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Reads only the first element of data.ad and the first entry of clkinfos. Any missing key or
	 * wrong type throws JSONException, and then the whole result is null instead of a partial ad.
	 */
	static BeiJingMobile parseAd(String jsonStr) {
		BeiJingMobile ad = new BeiJingMobile();
		try {
			JSONObject jsonRoot = new JSONObject(jsonStr);
			JSONObject jsonData = jsonRoot.getJSONObject("data");
			JSONArray jsonAdArray = jsonData.getJSONArray("ad");
			JSONObject ad1 = (JSONObject) jsonAdArray.get(0);
			JSONObject creative = ad1.getJSONObject("creative");
			JSONObject displayinfo = creative.getJSONObject("displayinfo");
			int display_type = displayinfo.getInt("type");
			ad.setAd_type(display_type);
			JSONObject display = creative.getJSONObject("displayinfo");
			// Display type 1 or 4 keeps an image URL, 2 keeps text, icon and background colour,
			// and 3 keeps raw HTML; any other type sets nothing beyond ad_type.
			switch (display_type) {
			case 1:
				ad.setImg(display.getString("img"));
				break;
			case 2:
				JSONObject text = display.getJSONObject("text");
				String adtext = text.getString("adtext");
				JSONObject icon = display.getJSONObject("icon");
				String iconurl = icon.getString("iconurl");
				ad.setBackgroundcolor(display.getString("backgroundcolor"));
				ad.setAdtext(adtext);
				ad.setIconurl(iconurl);
				break;
			case 3:
				ad.setBody(display.getString("body"));
				break;
			case 4:
				ad.setImg(display.getString("img"));
				break;
			}
			JSONObject trackers = creative.getJSONObject("trackers");
			// click代码
			JSONArray clickArray = trackers.getJSONArray("clicks");
			// The URLs of every click tracker group are flattened into one list, which handleClick
			// sends in a single batch.
			for (int i = 0; i < clickArray.length(); i++) {
				JSONArray imps = ((JSONObject) clickArray.get(i))
						.getJSONArray("urls");
				for (int j = 0; j < imps.length(); j++)
					ad.getClick_count().add(imps.getString(j));
			}
			// Display代码
			JSONArray displayArray = trackers.getJSONObject("display")
					.getJSONArray("urls");
			for (int i = 0; i < displayArray.length(); i++)
				ad.getDisplay_count().add(displayArray.getString(i));
			// 广告打开类型解析
			JSONObject clkinfos = (JSONObject) creative.getJSONArray("clkinfos")
					.get(0);
			int click_type = clkinfos.getInt("type");
			ad.setClick_type(click_type);
			switch (click_type) {
			case 1:
				ad.setUrl(clkinfos.getString("url"));
				break;
			case 2:
				ad.setAppname(clkinfos.getString("appname"));
				ad.setUrl(clkinfos.getString("url"));
				break;
			case 3:
				// Click type 3 keeps only the number, prefixed with the tel: scheme so it can be
				// used as a URI like the other click types.
				ad.setUrl("tel:" + clkinfos.getString("tel"));
				break;
			case 4:
				ad.setUrl(clkinfos.getString("url"));
				break;
			case 5:
				ad.setSms_tel(clkinfos.getString("tel"));
				ad.setSms_text(clkinfos.getString("text"));
				break;
			case 6:
				ad.setUrl(clkinfos.getString("url"));
				break;
			case 7:
				ad.setUrl(clkinfos.getString("url"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ad = null;
		}
		return ad;
	}

	/**
	 * Holds the parsed creative read by loadAdWebView and handleClick; it stays null until an ad
	 * has been assigned.
	 */
	BeiJingMobile ad = null;
}
