/*
 * Fetches one ad over HTTP for this adapter and handles what happens when it is clicked. handle()
 * collects the activity, scheduler and config centre from the config interface, starts a timeout,
 * reads the user agent and schedules an ApiRequestTask. requestAd posts device details as a form,
 * parses the JSON reply into adData and posts an ApiWebViewLoader to the config handler.
 * notifyResult reports the outcome to the core listener at most once, and handleClick turns the
 * ad's action type into an intent, a charge request and a beacon thread. The static pending fields
 * carry the last ad's show and click state into the next request.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Axdxwxo;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class AXdXwXoApiAdapter extends FriendlayAdapter
{
	Activity activity;
	WebView webView;
	/**
	 * The ad from the last parse. It is null after a failed parse, and both the success check in
	 * requestAd and handleClick depend on it.
	 */
	Axdxwxo adData;
	/**
	 * URL-encoded once in handle() before it is sent as the "ua" form value.
	 */
	String userAgent;
	private double density;
	/**
	 * Ad size in screen pixels, derived in handle() from 320 by 50 and the screen density, and
	 * passed to the listener on success.
	 */
	private int adWidth;
	private int adHeight;
	/**
	 * Held only while the user agent string is read, then cleared.
	 */
	private WebView userAgentView;
	FriendlayConfigCenter configCenter;
	FriendlayConfigInterface configInterface;
	// Ad id and show/click flags reported with the next ad request
	static String pendingAdId = "";
	/**
	 * These fields are static, so every instance shares them. Whichever adapter sends the next
	 * request reports and resets them.
	 */
	static String pendingShowFlag = "";
	static String pendingClickFlag = "";
	
	public AXdXwXoApiAdapter(FriendlayConfigInterface configInterface, Ration ration)
	{
		super(configInterface, ration);
		L.i("AdsMOGO SDK", "Create AdwoApiAdapter");
	}
	
	/**
	 * Counts a click through the core if it is still held by the weak reference. If it has been
	 * collected, the click is dropped.
	 */
	final void notifyClick()
	{
		FriendlayCore core = (FriendlayCore) adsMogoCoreReference.get();
		if(core != null)
			core.countClick(getRation());
	}

	/**
	 * Fires a GET and ignores the response. It blocks the calling thread for up to the timeouts
	 * and only logs failures. The URL is lightly escaped first, so "a b|c" becomes "a+b%7Cc".
	 */
	public static void requestUrl(String url)
	{
		try
		{
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
			HttpClient client = new DefaultHttpClient(params);

			url = url.replace("|", "%7C");
			url = url.replace(" ", "+");
			HttpGet get = new HttpGet(FriendlayRequestDomain.toServer(url));
			client.execute(get);
		}
		catch(Exception ex)
		{
			L.e("AdsMOGO SDK", "axdxwxo load URL err:" + ex);
		}
	}

	/**
	 * adData is assigned before its fields are filled. Any missing required key throws and resets
	 * it to null, so a half-filled ad is never kept.
	 */
	private void parseAd(JSONObject jsonObject)
	{
		try
		{
			Axdxwxo ativityData = new Axdxwxo();
			adData = ativityData;
			
			ativityData.setActiontype(jsonObject.getString("actiontype"));
			ativityData.setAdclickinfo(jsonObject.getString("adclickinfo"));
			ativityData.setAdid(jsonObject.getString("adid"));
			ativityData.setAdtype(jsonObject.getString("adtype"));
			ativityData.setAdurl(jsonObject.getString("adurl"));
			ativityData.setChargeurl(jsonObject.getString("chargeurl"));

			// "showbeaconurl" is required and getJSONArray throws if it is absent. Each element
			// must be an object with a "url" key.
			JSONArray JSyslabels = jsonObject.getJSONArray("showbeaconurl");
			int leng = JSyslabels.length();
			String[] show_url_list = new String[leng];
			for(int i = 0; i < leng; i++)
			{
				JSONObject jsonObject1 = JSyslabels.getJSONObject(i);
				show_url_list[i] = jsonObject1.getString("url");
			}
			ativityData.setShowbeaconurl(show_url_list);

			// "beaconurl" is optional. When it is absent the array is empty rather than null, so
			// handleClick can always read its length.
			JSyslabels = jsonObject.optJSONArray("beaconurl");
			leng = JSyslabels == null ? 0 : JSyslabels.length();
			String[] beaconurl = new String[leng];
			for(int i = 0; i < leng; i++)
			{
				JSONObject jsonObject1 = JSyslabels.getJSONObject(i);
				beaconurl[i] = jsonObject1.getString("url");
			}
			ativityData.setBeaconurl(beaconurl);
		}
		catch(Exception ex)
		{
			L.e("AdsMOGO SDK", "axdxwxo analysisAdsJson err :" + ex);
			adData = null;
		}
	}

	/**
	 * Only reports failures. On a parsed ad it posts an ApiWebViewLoader to the handler and
	 * returns without calling notifyResult.
	 */
	static void requestAd(AXdXwXoApiAdapter adapter, String pid)
	{
		// The same TIMEOUT_TIME applies to both connecting and reading.
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(params);

		if(TextUtils.isEmpty("http://a-ad.adwo.com:18080/adserver"))
		{
			L.w("AdsMOGO SDK", "axdxwxo request Fail at URl is null");
			adapter.notifyResult(false, null);
			return;
		}

		HttpPost post = new HttpPost(FriendlayRequestDomain.toServer("http://a-ad.adwo.com:18080/adserver"));

		// Without an activity the list stays null and building the entity fails below
		ArrayList<BasicNameValuePair> list = null;
		if(adapter.activity != null)
		{
			list = new ArrayList<>();
			String ipAddress = GetUserInfo.getIpAddress();
			String imei = GetUserInfo.getImei(adapter.activity);
			String androidId = GetUserInfo.getAndroidId(adapter.activity);
			double density = FriendlayScreenCalc.getDensity(adapter.activity);
			String sdCard = GetUserInfo.IsCanUseSdCard() ? "1" : "0";
			// The "net" value is "1" only when getNetworkType returns "2", and "0" for every other
			// value.
			String network = GetUserInfo.getNetworkType(adapter.activity).equals("2") ? "1" : "0";
			String osVersion = Build.VERSION.RELEASE;
			String manufacturer = urlEncode(Build.MANUFACTURER);
			String model = urlEncode(Build.MODEL);
			String mccMnc = GetUserInfo.getMccInfo(adapter.activity) + "_" + GetUserInfo.getMncInfo(adapter.activity);
			String languageCountry = GetUserInfo.getLanguageCountry();
			String latitudeAndlongitude = adapter.configCenter.getLatitudeAndlongitude();
			String os = urlEncode("android");

			list.add(new BasicNameValuePair("pid", pid));
			list.add(new BasicNameValuePair("pit", "6"));
			list.add(new BasicNameValuePair("muip", ipAddress));
			list.add(new BasicNameValuePair("muid", imei));
			list.add(new BasicNameValuePair("aid", androidId));
			list.add(new BasicNameValuePair("s", "" + density));
			list.add(new BasicNameValuePair("ua", adapter.userAgent));
			list.add(new BasicNameValuePair("sd", sdCard));
			list.add(new BasicNameValuePair("net", network));
			list.add(new BasicNameValuePair("osv", osVersion));
			list.add(new BasicNameValuePair("manu", manufacturer));
			list.add(new BasicNameValuePair("bn", model));
			list.add(new BasicNameValuePair("mcc_mnc", mccMnc));
			// Sends the previous ad's state as id|show|click and then resets it. If ad "A1" was
			// shown and clicked, this sends "A1|1|1". With nothing pending it sends "||".
			list.add(new BasicNameValuePair("ads", pendingAdId + "|" + pendingShowFlag + "|" + pendingClickFlag));
			pendingAdId = "";
			pendingShowFlag = "";
			pendingClickFlag = "";
			list.add(new BasicNameValuePair("l", languageCountry));
			list.add(new BasicNameValuePair("loc", latitudeAndlongitude));
			list.add(new BasicNameValuePair("os", os));

			int[] widthAndHeight = FriendlayScreenCalc.getWidthAndHeight(adapter.activity);
			// The size is added only when both values are present, which guards against a short
			// array.
			if(widthAndHeight.length > 1)
			{
				String width = "" + widthAndHeight[0];
				String height = "" + widthAndHeight[1];
				list.add(new BasicNameValuePair("w", width));
				list.add(new BasicNameValuePair("h", height));
			}
		}

		try
		{
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = client.execute(post);
			// Only a 200 response is read. Any other status fails the request with the code
			// logged.
			if(response.getStatusLine().getStatusCode() == 200)
			{
				String json = EntityUtils.toString(response.getEntity());
				if(TextUtils.isEmpty(json))
				{
					L.w("AdsMOGO SDK", "axdxwxo request Fail at json is null");
					adapter.notifyResult(false, null);
				}
				else
				{
					try
					{
						JSONObject object = new JSONObject(json);
						String resultCode = object.getString("resultcode");
						// Only resultcode "1" is parsed. After a non-"1" code or bad JSON, a null
						// adData below can report failure a second time, but notifyResult has
						// already cleared the listener, so that call does nothing.
						if(resultCode.equals("1"))
							adapter.parseAd(object.getJSONObject("ad"));
						else
						{
							L.e("AdsMOGO SDK", "axdxwxo fail at:" + resultCode);
							adapter.notifyResult(false, null);
						}
					}
					catch(JSONException ex)
					{
						L.w("AdsMOGO SDK", "axdxwxo analysis json Fail :" + ex);
						adapter.notifyResult(false, null);
					}
				}

				// A loader is posted only when both the config interface and its handler exist.
				// Otherwise it returns without reporting anything, and the timer started in
				// handle() is left to end the wait.
				if(adapter.adData != null)
				{
					if(adapter.configInterface != null)
					{
						Handler handler = adapter.configInterface.getHandler();
						if(handler != null)
							handler.post(new ApiWebViewLoader(adapter, (byte) 0));
					}
					return;
				}
				L.e("AdsMOGO SDK", "axdxwxo fail at axdxwxo is null");
				adapter.notifyResult(false, null);
				return;
			}
			L.w("AdsMOGO SDK", "axdxwxo request Fail at StatusCode:" + response.getStatusLine().getStatusCode());
			adapter.notifyResult(false, null);
		}
		catch(Exception ex)
		{
			L.w("AdsMOGO SDK", "axdxwxo request Fail :" + ex);
			adapter.notifyResult(false, null);
		}
	}

	/**
	 * Stops the timer first, then reports only while the activity is alive and not finishing.
	 * Clearing the listener makes later calls no-ops, for example a timeout that arrives after a
	 * success.
	 */
	final void notifyResult(boolean flag, ViewGroup body)
	{
		shoutdownTimer();
		if(activity != null && !activity.isFinishing())
		{
			if(adsMogoCoreListener != null)
			{
				if(!flag)
					this.adsMogoCoreListener.requestAdFail(body);
				else
				{
					// On success it records the shown ad so the next request reports it with show
					// flag "1".
					if(adData != null)
					{
						pendingAdId = adData.getAdid();
						pendingShowFlag = "1";
					}
					adsMogoCoreListener.requestAdSuccess(body, 33, adWidth, adHeight);
				}
				adsMogoCoreListener = null;
			}
		}
	}
	
	/**
	 * If the encoding is rejected, the input is returned unencoded. For example, "Galaxy S"
	 * becomes "Galaxy+S".
	 */
	static String urlEncode(String content)
	{
		try
		{
			content = URLEncoder.encode(content, "utf-8");
		}
		catch(UnsupportedEncodingException e)
		{
		}
		return content;
	}

	// Opens the in-app browser, falling back to the system browser if that fails
	private static void openInWebView(AXdXwXoApiAdapter adapter, String link)
	{
		// The adapter is stored in the shared map under its toString() key, and that key travels
		// in the bundle as "sendClickSingleton". This path does not count the click;
		// onPageComplete counts it.
		SendClickSingleton.getInstance();
		String key = adapter.toString();
		try
		{
			SendClickSingleton.getMap().put(key, adapter);
			Intent intent = new Intent(adapter.activity, FriendlayWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", link);
			bundle.putString("sendClickSingleton", key);
			intent.putExtras(bundle);
			adapter.activity.startActivity(intent);
		}
		catch(Exception ex)
		{
			// If the in-app activity cannot start, the map entry is removed, the link opens
			// through ACTION_VIEW, and the click is counted right away.
			SendClickSingleton.getMap().remove(key);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(link));
			adapter.activity.startActivity(intent);
			adapter.notifyClick();
		}
	}

	static void handleClick(AXdXwXoApiAdapter adapter)
	{
		if(adapter.activity == null)
		{
			L.e("AdsMOGO SDK", "axdxwxo click activity is null");
			return;
		}
		if(adapter.adData == null)
		{
			L.e("AdsMOGO SDK", "axdxwxo click axdxwxo is null");
			return;
		}

		// The charge URL is requested before the action type is checked, so a click is charged
		// even when there is no action to run.
		String chargeurl = adapter.adData.getChargeurl();
		if(!TextUtils.isEmpty(chargeurl))
			requestUrl(chargeurl);

		String actiontype = adapter.adData.getActiontype();
		if(TextUtils.isEmpty(actiontype))
		{
			L.e("AdsMOGO SDK", "axdxwxo click actiontype is null");
			return;
		}

		String adclickinfo = adapter.adData.getAdclickinfo();
		// The click flag is set before dispatch, so it is reported on the next request even if the
		// intent below fails.
		pendingClickFlag = "1";
		if(!TextUtils.isEmpty(adclickinfo))
		{
			if(actiontype.equals("1"))
			{
				openInWebView(adapter, adclickinfo);
			}
			else if(actiontype.equals("3"))
			{
				// The suffix check ignores case, so "X.APK" also goes to UpdateService as a
				// download. Non-APK links open in the in-app browser.
				if(adclickinfo.toLowerCase().endsWith(".apk"))
				{
					try
					{
						Intent intent = new Intent(adapter.activity, UpdateService.class);
						intent.putExtra("mogo_title", "APK");
						intent.putExtra("mogo_link", adclickinfo);
						adapter.activity.startService(intent);
						adapter.notifyClick();
					}
					catch(Exception ex)
					{
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(adclickinfo));
						adapter.activity.startActivity(intent);
						adapter.notifyClick();
					}
				}
				else
				{
					openInWebView(adapter, adclickinfo);
				}
			}
			else if(actiontype.equals("8"))
			{
				try
				{
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + adclickinfo));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					adapter.activity.startActivity(intent);
					adapter.notifyClick();
				}
				catch(Exception ex)
				{
					L.e("AdsMOGO SDK", "Can't call");
				}
			}
			else if(actiontype.equals("9"))
			{
				// Expects "lat;lng|…". For example, "31.2;121.4|label" becomes geo:31.2,121.4.
				// These early returns and the one for three-part email data skip the beacon thread
				// at the end.
				String[] parts = adclickinfo.split("[|]");
				if(parts == null || parts.length <= 0)
					return;
				String[] coordinates = parts[0].split(";");
				if(coordinates == null || coordinates.length < 2)
					return;
				try
				{
					Uri uri = Uri.parse("geo:" + coordinates[0] + "," + coordinates[1]);
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					adapter.activity.startActivity(intent);
					adapter.notifyClick();
				}
				catch(Exception ex)
				{
					L.e("AdsMOGO SDK", "Can't open map");
				}
			}
			else if(actiontype.equals("10"))
			{
				try
				{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.WEB_SEARCH");
					intent.putExtra("query", adclickinfo);
					adapter.activity.startActivity(intent);
					adapter.notifyClick();
				}
				catch(Exception ex)
				{
					L.e("AdsMOGO SDK", "Can't search");
				}
			}
			else if(actiontype.equals("12"))
			{
				try
				{
					// Expects "number|body". With fewer parts nothing is sent, but the beacons
					// below still fire.
					String[] parts = adclickinfo.split("[|]");
					if(parts.length >= 2)
					{
						Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + parts[0]));
						intent.putExtra("sms_body", parts[1]);
						adapter.activity.startActivity(intent);
						adapter.notifyClick();
					}
				}
				catch(Exception ex)
				{
					L.e("AdsMOGO SDK", "Cannot send a message");
				}
			}
			else if(actiontype.equals("13"))
			{
				// Expects "to|subject|text", with the subject taken from the second part and the
				// body from the third.
				String[] parts = adclickinfo.split("[|]");
				if(parts.length < 3)
					return;
				try
				{
					Intent intent = new Intent("android.intent.action.SENDTO");
					intent.setData(Uri.parse("mailto:" + parts[0]));
					intent.putExtra("android.intent.extra.TEXT", parts[2]);
					intent.putExtra("android.intent.extra.SUBJECT", parts[1]);
					adapter.activity.startActivity(intent);
					adapter.notifyClick();
				}
				catch(Exception ex)
				{
					L.e("AdsMOGO SDK", "Can't send email");
				}
			}
			else if(actiontype.equals("14"))
			{
				try
				{
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(adclickinfo));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// setDataAndType is used because setType alone would clear the data URI set by
					// the constructor.
					intent.setDataAndType(Uri.parse(adclickinfo), "video/*");
					adapter.activity.startActivity(intent);
					adapter.notifyClick();
				}
				catch(Exception ex)
				{
					L.w("AdsMOGO SDK", "onclick open activity err:" + ex);
				}
			}
			else if(actiontype.equals("15"))
			{
				try
				{
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(adclickinfo));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse(adclickinfo), "audio/*");
					adapter.activity.startActivity(intent);
					adapter.notifyClick();
				}
				catch(Exception ex)
				{
					L.w("AdsMOGO SDK", "onclick open activity err:" + ex);
				}
			}
		}

		// Beacons fire on a separate thread for every click that gets this far, whichever branch
		// ran.
		String[] beaconurl = adapter.adData.getBeaconurl();
		int length = beaconurl.length;
		new ApiUrlThread(adapter, length, beaconurl).start();
	}
	
	@Override
	public Ration click()
	{
		return null;
	}
	
	@Override
	public void handle()
	{
		// Each missing dependency ends the method silently without reporting, so only the ad-type
		// check and the scheduler result below call notifyResult directly.
		configInterface = (FriendlayConfigInterface) adsMogoConfigInterfaceReference.get();
		if(configInterface == null)
			return;

		WeakReference activityReference = configInterface.getActivityReference();
		if(activityReference == null)
			return;

		activity = (Activity) activityReference.get();
		if(activity == null)
			return;
		
		ScheduledTaskExecutor scheduler = configInterface.getScheduler();
		if(scheduler == null)
			return;
		
		configCenter = configInterface.getFriendlayConfigCenter();
		if(configCenter == null)
			return;
		
		// Only ad type 2 is supported. Any other type fails at once, before the timer starts.
		if(configCenter.getAdType() != 2)
		{
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
		}
		else
		{
			// The timer allows TIMEOUT_TIME plus 8000 beyond the HTTP timeouts. When it fires, the
			// result is reported through requestTimeOut.
			startTimer(TIMEOUT_TIME + 8000);
			density = FriendlayScreenCalc.getDensity(activity);
			adHeight = FriendlayScreenCalc.convertToScreenPixels(50, density);
			adWidth = FriendlayScreenCalc.convertToScreenPixels(320, density);

			Activity context = this.activity;
			if (context == null)
				userAgent = "";
			else
			{
				// A throwaway WebView is created only to read the default user agent string.
				userAgentView = new WebView(context);
				String content = userAgentView.getSettings().getUserAgentString();
				userAgent = urlEncode(content);
				userAgentView = null;
			}
			
			ApiRequestTask task = new ApiRequestTask(this, getRation());
			// The task is scheduled with no delay. When scheduleOnce returns true, the request is
			// failed immediately.
			if(scheduler.scheduleOnce(task, 0L, TimeUnit.SECONDS))
				notifyResult(false, null);

		}
	}
	
	@Override
	public void onPageComplete() 
	{
		notifyClick();
	}

	@Override
	public void clearCache() 
	{
		if(webView != null)
		{
			// Clearing the view and dropping the reference makes a second call a no-op.
			webView.clearView();
			webView = null;
		}
	}

	@Override
	public void finish() 
	{
	}

	@Override
	public void requestTimeOut() 
	{
		L.e("AdsMOGO SDK", "axdxwxo API time out");
		// Failure is reported with the current webView, which may be null. notifyResult ignores
		// this call if a result was already delivered.
		notifyResult(false, webView);
	}
}
