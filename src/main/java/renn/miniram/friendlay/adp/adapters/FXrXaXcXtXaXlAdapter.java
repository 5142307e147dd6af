/*
 * Requests one banner ad with an HTTP POST, turns the first returned entry into a fixed 320 by 50
 * HTML snippet and shows it in a WebView. handle() gathers the activity, scheduler and config
 * center, reads the device user agent, starts the timeout timer and schedules a RequestRunnable.
 * requestAd parses the reply into the adapter's ftad field, builds the HTML and posts an
 * HtmlLoadTask carrying it to the config handler. Every outcome goes through notifyResult, which
 * stops the timer and reports to the core listener at most once, because it clears the listener
 * afterwards.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ftad;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class FXrXaXcXtXaXlAdapter extends FriendlayAdapter {
	
	/**
	 * activity
	 */
	Activity activity;
	/**
	 * 提供者
	 */
	FriendlayConfigInterface configInterface;
	/**
	 * 配置核心
	 */
	FriendlayConfigCenter configCenter;
	/**
	 * 广告类型编号
	 */
	String adTypes = "1,2,3";
	/**
	 * 点击区域类型编号
	 */
	String adClickTypes = "1,2,3,4";
	/**
	 * 当前广告对象
	 */
	Ftad ftad = null;
	/**
	 * 设备间密度
	 */
	private double density;
	/**
	 * 设备高密度
	 */
	private int height;
	/**
	 * 设备宽密度
	 */
	private int width;
	/**
	 * 浏览器对象
	 */
	private WebView webView;
	/**
	 * 代理
	 */
	String userAgent = "";
	
	/**
	 * 共用浏览器
	 */
	private static WebView sharedWebView;

	/**
	 * Only forwards to the base class; the activity, config and size fields are filled in later by
	 * handle().
	 */
	public FXrXaXcXtXaXlAdapter(FriendlayConfigInterface extra, Ration ration) {
		super(extra, ration);
		L.i("AdsMOGO SDK", "Create FractalApiAdapter");
	}

	/**
	 * 解析返回出来的ftad对象
	 */
	private static Ftad parseFtad(JSONArray array) {
		Ftad ftad = null;
		// A null, empty or zero-length array gives a null result, which requestAd treats as no ad.
		if (array == null || TextUtils.isEmpty(array.toString()) || array.length() <= 0) {
			return ftad;
		}

		try {
			// The object exists before any key is read, so a missing or mistyped key leaves a
			// partly filled Ftad rather than null, and the caller still receives an ad.
			ftad = new Ftad();
			// Only the first entry is used; any further ads in the array are ignored.
			JSONObject as = array.getJSONObject(0);

			ftad.setAdviewparam1(as.getString("adviewparam1"));
			ftad.setAdviewparam2(as.getString("adviewparam2"));

			String temp = as.getString("adviewurl1");
			String temp2 = as.getString("adviewurl2");

			ftad.setAdviewurl1(temp);
			ftad.setAdviewurl2(temp2);
			ftad.setAdclicktype(as.getString("adclicktype"));
			ftad.setAdclickslogan(as.getString("adclickslogan"));
			ftad.setAdclickurl1(as.getString("adclickurl1"));
			ftad.setAdclickurl2(as.getString("adclickurl2"));
			ftad.setAdclickurl3(as.getString("adclickurl3"));
			ftad.setAdviewtype(as.getInt("adviewtype"));
			ftad.setAdtitle(as.getString("adtitle"));
			ftad.setBeacon(as.getString("beacon"));
			ftad.setAddesc(as.getString("addesc"));
		} catch (JSONException e) {
			L.w("AdsMOGO SDK", "fractal analysis ftad Fail :" + e);
		}
		return ftad;
	}

	/**
	 * 请求服务器，解析广告并生成HTML
	 */
	static void requestAd(FXrXaXcXtXaXlAdapter adapter, String pid) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Both the connect and read timeouts use TIMEOUT_TIME, in the milliseconds these
		// HttpConnectionParams setters take.
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(httpParameters);
		String requestUrl = "http://www.admarket.mobi/ftad/apiadreq";
		if (TextUtils.isEmpty(requestUrl)) {
			L.w("AdsMOGO SDK", "fractal request Fail at URl err:" + requestUrl);
			adapter.notifyResult(false, null);
			return;
		}

		HttpPost request = new HttpPost(FriendlayRequestDomain.toServer(requestUrl));
		// Sent as a UTF-8 urlencoded form body; adtype and adclicktype carry the values handle()
		// set.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("version", "2.0"));
		params.add(new BasicNameValuePair("pid", pid));
		params.add(new BasicNameValuePair("adtype", adapter.adTypes));
		params.add(new BasicNameValuePair("adclicktype", adapter.adClickTypes));
		params.add(new BasicNameValuePair("devicename", Build.MODEL));
		params.add(new BasicNameValuePair("deviceos", "android" + Build.VERSION.RELEASE));
		// The user agent is sent only when handle() managed to read one.
		if (!TextUtils.isEmpty(adapter.userAgent)) {
			params.add(new BasicNameValuePair("deviceua", adapter.userAgent));
		}
		// Without an activity, the udid and mac fields are left out entirely.
		if (adapter.activity != null) {
			params.add(new BasicNameValuePair("udid", adapter.configCenter.getAppid()));
			params.add(new BasicNameValuePair("mac", GetUserInfo.getIDByMAC(adapter.activity)));
		}

		try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(request);
			// Any status other than 200 counts as failure, and the body is then not read.
			if (response.getStatusLine().getStatusCode() != 200) {
				L.w("AdsMOGO SDK",
						"fractal request Fail at StatusCode:" + response.getStatusLine().getStatusCode());
				adapter.notifyResult(false, null);
				return;
			}

			String json = EntityUtils.toString(response.getEntity());
			if (TextUtils.isEmpty(json)) {
				L.w("AdsMOGO SDK", "fractal request Fail at json is null");
				adapter.notifyResult(false, null);
			} else {
				try {
					// Walks ftad, then adcontents, then adcontent; a missing level throws, the
					// inner catch reports failure, and the assignment to ftad does not happen.
					adapter.ftad = parseFtad(new JSONObject(json).getJSONObject("ftad").getJSONObject("adcontents")
							.getJSONArray("adcontent"));
				} catch (JSONException e) {
					L.w("AdsMOGO SDK", "fractal analysis json Fail :" + e);
					adapter.notifyResult(false, null);
				}
			}

			// A failed parse may already have reported failure above; the second notifyResult call
			// changes nothing more, because the listener is already cleared.
			if (adapter.ftad == null) {
				L.w("AdsMOGO SDK", "fractal request Fail at ftadAD is null");
				adapter.notifyResult(false, null);
				return;
			}

			// Resets padding and margins and removes link underlines, so the snippet fills the 320
			// by 50 box exactly.
			String header = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
			String html = header;
			// Type 1 is centred title text, type 2 is an icon from adviewurl2 beside adviewparam1,
			// and type 3 is a single image from adviewurl1; any other type keeps only the header.
			// For example, type 1 with the title Sale gives a 320x50 div whose paragraph
			// line-height of 50 centres Sale vertically.
			switch (adapter.ftad.getAdviewtype()) {
			case 1:
				html = header + String.format(
						"<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><p style='line-height:%dpx;text-align:center'>%s</p></div></a>",
						320, 50, 50, adapter.ftad.getAdtitle());
				break;
			case 2:
				html = header + String.format(
						"<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><img style='width:%dpx;height:%dpx;float:left;padding:2px' src='%s'></img> <p style='line-height:%dpx;color:#000;'>%s</p></div></a>",
						320, 50, 45, 45, adapter.ftad.getAdviewurl2(), 50, adapter.ftad.getAdviewparam1());
				break;
			case 3:
				html = header + String.format(
						"<a href='www.baidu.com'><img width='%d' height='%d' src='%s'></img></a>",
						320, 50, adapter.ftad.getAdviewurl1());
				break;
			default:
				break;
			}

			// Type 4, a missing config interface or a missing handler posts nothing and reports no
			// result from this method.
			if (adapter.configInterface != null && adapter.ftad.getAdviewtype() != 4) {
				Handler handler = adapter.configInterface.getHandler();
				if (handler != null) {
					// The WebView work is handed to the handler's thread instead of running on
					// this blocking network path.
					handler.post(new HtmlLoadTask(adapter, html));
				}
			}
		} catch (Exception e) {
			// Encoding, network and IO errors from anywhere above end here as a failure report.
			L.w("AdsMOGO SDK", "fractal request Fail :" + e);
			adapter.notifyResult(false, null);
		}
	}

	/**
	 * 通知成功结果
	 */
	static void notifySuccess(FXrXaXcXtXaXlAdapter adapter, boolean result, ViewGroup viewgroup) {
		// 不论result如何都按成功通知
		adapter.notifyResult(true, viewgroup);
	}

	/**
	 * 通知结果
	 * 
	 * @param bool
	 *            返回请求结果
	 */
	final void notifyResult(boolean bool, ViewGroup viewgroup) {
		// The timer is stopped before the activity check, so it stops even when nothing gets
		// reported.
		shoutdownTimer();
		// A missing or finishing activity suppresses the report but leaves the listener set.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (adsMogoCoreListener != null) {
			if (!bool) {
				adsMogoCoreListener.requestAdFail(viewgroup);
			} else {
				adsMogoCoreListener.requestAdSuccess(viewgroup, 50, width, height);
			}
			// Clearing the listener makes each request report at most once; later calls from a
			// timeout or a second failure path are ignored.
			adsMogoCoreListener = null;
		}
	}

	/**
	 * 点击上传
	 */
	public final void reportClick() {
		// Clicks are counted only for ad type 2, the one type handle() supports, and only while
		// the core reference is still alive.
		if (configCenter != null && configCenter.getAdType() == 2) {
			FriendlayCore core = adsMogoCoreReference.get();
			if (core != null) {
				core.countClick(getRation());
			}
		}
	}

	/**
	 * 显示HTML代码
	 */
	public final void showHtml(String hml) {
		if (!TextUtils.isEmpty(hml) && activity != null) {
			// Each call creates a new WebView that replaces any earlier one, so clearCache only
			// releases the one held last.
			webView = new WebView(activity);
			// Color.alpha(0) is 0, so the background is fully transparent.
			webView.setBackgroundColor(Color.alpha(0));
			webView.setWebViewClient(new FractalWebViewClient(this, (byte) 0));
			webView.getSettings().setJavaScriptEnabled(true);
			// With a null base URL, relative links in the snippet have no real page to resolve
			// against.
			webView.loadDataWithBaseURL(null, hml, "text/html", "UTF-8", null);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
	}

	/**
	 * =======================================================
	 * 
	 * 以下来自基类FriendlayAdapter的继承
	 * 
	 * =======================================================
	 */
	/**
	 * 平台停止
	 */
	@Override
	public void finish() {
		// Dropping the listener makes later notifyResult calls silent toward the core, while a
		// request already running still finishes.
		adsMogoCoreListener = null;
	}

	/**
	 * 清理View内存
	 */
	@Override
	public void clearCache() {
		if (webView != null) {
			// After this, webView is null, so a later timeout reports failure with a null view.
			webView.clearCache(true);
			webView.clearView();
			webView = null;
		}
	}

	/**
	 * 不做点击回调，返回NULL
	 *@return 
	 **/
	@Override
	public Ration click(){
		return null;
	}

	/**
	 * 页面全部加载完毕
	 */
	@Override
	public void onPageComplete() {
		// A fully loaded page is counted as a click, subject to the type 2 check in reportClick.
		reportClick();
	}

	/**
	 * 平台准备请求
	 */
	
	@Override
	public void handle() {
		
		/**
		 * 获得提供者
		 */
		configInterface = adsMogoConfigInterfaceReference.get();
		// Each missing prerequisite below returns without starting the timer or reporting any
		// result.
		if (configInterface == null) {
			return;
		}
		/**
		 * activity
		 */
		WeakReference<Activity> activityRef = configInterface.getActivityReference();
		if (activityRef == null) {
			return;
		}
		activity = activityRef.get();
		if (activity == null) {
			return;
		}
		
		/**
		 * 调出线程
		 */
		ScheduledTaskExecutor scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		
		/**
		 * 获得核心
		 */
		configCenter = configInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		
		density = FriendlayScreenCalc.getDensity(activity);
		
		// This WebView exists only so that getUserAgent can read its default user agent string; it
		// must be created before that call and is dropped right after it.
		sharedWebView = new WebView(activity);
		userAgent = getUserAgent(activity);
		
		
		
		sharedWebView = null;
		
		// Only type 2 is handled; every other type fails at once.
		int adType = configCenter.getAdType();

		if (adType == 2) {
			// The timer gets 8000 ms more than each single HTTP timeout, which leaves room for the
			// connect and read phases before it fires.
			startTimer(TIMEOUT_TIME + 8000);
			adTypes = "1,2,3";
			adClickTypes = "1,2,3,4";
			// The reported size is the 320 by 50 banner converted with the device density, not the
			// fixed CSS pixel size used in the HTML.
			height = FriendlayScreenCalc.convertToScreenPixels(50, density);
			width = FriendlayScreenCalc.convertToScreenPixels(320, density);
			// A zero delay runs the request as soon as the scheduler allows.
			boolean flag = scheduler.scheduleOnce(new RequestRunnable(this, getRation()), 0, TimeUnit.SECONDS);
			if (flag) {
				notifyResult(false, null);
			}
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
		}
	}

	public static void sendGetRequest(String loadUrl) {
		// Sends a GET with the same timeouts and discards the response; an exception returns
		// quietly.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet request = new HttpGet(loadUrl);
		try {
			client.execute(request);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "fractal load URL err:" + e);
			return;
		}
	}

	private String getUserAgent(Activity activity2) {
		String strUserAgent = "";
		// Depends on the activity field and on sharedWebView already being created by handle();
		// with no activity the result is empty, so deviceua is not sent.
		if (activity == null) {
			return "";
		} else {
			// A null sharedWebView at this point throws, which is why handle() creates it just
			// before the call.
			strUserAgent = sharedWebView.getSettings().getUserAgentString();
			sharedWebView = null;
		}
		return strUserAgent;
	}

	@Override
	public void requestTimeOut() {

		L.e("AdsMOGO SDK", "fractal API time out");
		// Passes the current web view, which is null if showHtml never ran or clearCache has
		// already run.
		notifyResult(false, webView);
	}
	
}
