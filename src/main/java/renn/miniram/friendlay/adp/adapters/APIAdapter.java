/*
 * Banner adapter that fetches an ad from an HTTP ad server and shows it in a WebView. handle()
 * gathers the activity, scheduler and config center, accepts only ad type 2, sizes a 320 by 50
 * banner for the screen density, reads a user-agent string and schedules ApiRequestRunnable. The
 * static helpers let that runnable parse the JSON reply into apiAd, build the banner WebView and
 * report the outcome. notifyResult reports to the core listener once and then drops it. Clicks
 * open in FriendlayWebView, with the system browser as a fallback.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.APIAD;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class APIAdapter extends FriendlayAdapter {
	WebView webView;
	private static WebView uaWebView;

	FriendlayConfigInterface configInterface;
	FriendlayConfigCenter configCenter;
	APIAD apiAd;
	Activity activity;
	String sessionId;
	String sdkVersion = "1.0.1";
	/**
	 * Guards the one-time click event report in reportClick. It is never reset, so one adapter
	 * instance reports at most once.
	 */
	private boolean clickReported = false;

	/**
	 * All 23 slots are %s, so String.format needs the values as strings or objects in the order of
	 * the parameter names, appid through androidid.
	 */
	static String adUrlFormat = "http://api.adserver.example/ad.mh?appid=%s&width=%s&height=%s&imei=%s&mac=%s&v=%s&imsi=%s&net=%s&mno=%s&manu=%s&device=%s&os=%s&screen_w=%s&screen_h=%s&la=%s&ua=%s&cell=%s&lac=%s&sd=%s&desity=%s&pkg=%s&pn=%s&androidid=%s";
	/**
	 * Three slots: the event type, the app id and the session id.
	 */
	static String eventUrlFormat = "http://api.adserver.example/Event.mh?type=%s&appid=%s&sessionid=%s";
	/**
	 * Static, so the user-agent read by the most recent handle() call is shared by every instance.
	 */
	static String userAgent = "";

	/**
	 * A single shared thread, so click reports from all instances run one at a time in the order
	 * they were scheduled.
	 */
	public final static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private double bannerHeight;
	private double bannerWidth;
	private double density;

	public APIAdapter(FriendlayConfigInterface adsMogoConfigInterface,
                      Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		// Each dependency is checked in turn, and handle() returns on the first missing one
		// without reporting any result.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}

		WeakReference<Activity> weakReferenceCurrentActivity = configInterface.getActivityReference();
		if (weakReferenceCurrentActivity == null) {
			return;
		}
		activity = weakReferenceCurrentActivity.get();
		if (activity == null) {
			return;
		}
		ScheduledTaskExecutor scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		configCenter = configInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		if (configCenter.getAdType() == 2) {
			// This adapter waits eight seconds longer than the default TIMEOUT_TIME.
			startTimer(TIMEOUT_TIME + 8 * 1000);
			density = FriendlayScreenCalc.getDensity(activity);
			// The 50 by 320 sizes are converted with the device density. The results, truncated to
			// int, are the size reported on success.
			bannerHeight = FriendlayScreenCalc.convertToScreenPixels(50, density);
			bannerWidth = FriendlayScreenCalc.convertToScreenPixels(320, density);
			configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();

			// A throwaway WebView is created only to read the default user-agent string, and the
			// static reference is then dropped.
			uaWebView = new WebView(activity);
			userAgent = activity == null ? "" : uaWebView.getSettings().getUserAgentString();
			uaWebView = null;
			if (scheduler.scheduleOnce(new ApiRequestRunnable(APIAdapter.this, this, getRation()), 0, TimeUnit.SECONDS)) {
				notifyResult(false, null);
			}
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
		}
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "API Finished");
		// With the listener gone, any later notifyResult returns before reporting.
		adsMogoCoreListener = null;
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView.clearView();
			webView = null;
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "API time out");
		notifyResult(false, webView);
	}

	/**
	 * Returns "" for a missing key or a JSONException, so a field absent from the reply never
	 * becomes null.
	 */
	private static String getJsonString(JSONObject jsonObject, String name) {
		String val = "";
		try {
			if (jsonObject.has(name)) {
				val = jsonObject.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Same as getJsonString, with 0 as the fallback for a missing or non-integer value.
	 */
	static int getJsonInt(JSONObject jsonObject, String name) {
		int val = 0;
		try {
			if (jsonObject.has(name)) {
				val = jsonObject.getInt(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * 优先在内置WebView中打开链接，失败时交给系统浏览器并记录点击
	 */
	static void openClickLink(APIAdapter adapter, Context context, String link) {
		// Stores the adapter under its toString key so that FriendlayWebView can find it through
		// the "sendClickSingleton" extra. If starting that activity throws, the entry is removed,
		// the link goes to an ACTION_VIEW intent instead, and the click is reported here at once.
		SendClickSingleton.getInstance();
		String adapterKey = adapter.toString();
		try {
			SendClickSingleton.getMap().put(adapterKey, adapter);
			Intent intent = new Intent(context, FriendlayWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", link);
			bundle.putString("sendClickSingleton", adapterKey);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			SendClickSingleton.getMap().remove(adapterKey);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			context.startActivity(intent);
			adapter.reportClick();
		}
	}

	/**
	 * Empty input or unparseable JSON reports a failure. Otherwise apiAd is replaced, with absent
	 * fields read as "" or 0 through the fallback getters.
	 */
	static void parseAdJson(APIAdapter adapter, String json) {
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "API request Fail at json is null");
			adapter.notifyResult(false, null);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				adapter.apiAd = new APIAD();
				adapter.apiAd.setSid(getJsonString(jsonObject, "sid"));
				adapter.apiAd.setAdText(getJsonString(jsonObject, "ad_text"));
				adapter.apiAd.setAdImg(getJsonString(jsonObject, "ad_img"));
				adapter.apiAd.setLinkUrl(getJsonString(jsonObject, "link_url"));
				adapter.apiAd.setApk(getJsonString(jsonObject, "apk"));
				adapter.apiAd.setAdType(getJsonInt(jsonObject, "ad_type"));
				adapter.apiAd.setLinkType(getJsonInt(jsonObject, "link_type"));
			} catch (JSONException e) {
				L.w("AdsMOGO SDK", "API analysis json Fail :" + e);
				adapter.notifyResult(false, null);
			}
		}
	}

	static void sendResult(APIAdapter adapter, boolean isResultOK, ViewGroup wb) {
		adapter.notifyResult(isResultOK, wb);
	}

	static void showBannerWebView(APIAdapter adapter, String html) {
		// Does nothing when handle() never captured an activity, and webView is then left as it
		// was.
		if (adapter.activity != null) {
			L.d("AdsMOGO SDK", "Serving API type: banner");
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new LinkWebViewClient(adapter, (byte) 0));
		}
	}

	@Override
	public void onPageComplete() {
		// Finishing the in-app click page counts as a click.
		reportClick();
	}

	private void notifyResult(boolean isResultOK, final ViewGroup wb) {

		// The timer is stopped first, even when the listener is already gone, so no later timeout
		// fires.
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener == null) {
			return;
		}
		if (!isResultOK) {
			adsMogoCoreListener.requestAdFail(wb);
		} else {
			// Reports the pixel size computed in handle(), truncated to int.
			adsMogoCoreListener.requestAdSuccess(wb, 66, (int) bannerWidth, (int) bannerHeight);
		}
		// Clearing the listener makes the result one-shot: a timeout after success, or a second
		// result, returns early.
		adsMogoCoreListener = null;
	}

	public final void reportClick() {
		// The core counts every call, while the server event below is sent only on the first.
		FriendlayCore core = adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}

		if (!clickReported) {
			clickReported = true;
			// Runs on the shared single-thread scheduler with no delay; "2" is the event type
			// passed to ApiCountReporter.
			scheduler.schedule(new ApiCountReporter(this, "2", sessionId, apiAd.sid), 0, TimeUnit.MILLISECONDS);
		}
	}
}
