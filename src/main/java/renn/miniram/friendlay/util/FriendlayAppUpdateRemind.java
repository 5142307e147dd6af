/*
 * Checks a remote endpoint for a newer app release. checkUpdate and manualCheckUpdate record
 * whether the user asked for the check, then start a background thread running UpdateCheckTask.
 * The static helpers build a device id, pick a randomized request URL, fetch the JSON body over
 * HTTP GET and report the network type. parseUpdateJson turns that body into an Update carrying
 * this activity's label. The time of the last check is kept in the named SharedPreferences.
 */
package renn.miniram.friendlay.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import renn.miniram.friendlay.controller.listener.FriendlayUpdateListener;
import renn.miniram.friendlay.model.obj.Update;

public class FriendlayAppUpdateRemind {

	/**
	 * Receiver of update results; stays null after the two-argument constructor until
	 * setUpdateListener is called.
	 */
	FriendlayUpdateListener friendlayListener;
	Activity activity;
	String downloadingText;
	/**
	 * Written by checkUpdate (false) or manualCheckUpdate (true) before the thread starts, so it
	 * reflects the most recent call.
	 */
	boolean isManualCheck;
	/**
	 * Name of the SharedPreferences file holding the last-check time; when null, no time is read
	 * or saved.
	 */
	String prefsName;
	
	Handler handler = new UpdateHandler(this);

	public FriendlayAppUpdateRemind(Activity activity, String prefsName) {
		super();
		this.activity = activity;
		this.prefsName = prefsName;
	}

	public FriendlayAppUpdateRemind(Activity activity, String prefsName,FriendlayUpdateListener updateListener) {
		this(activity, prefsName);
		this.friendlayListener = updateListener;
	}

	/**
	 * Builds a device id from the IMEI, padded with '0' to at least 15 chars, followed by the MAC
	 * without colons or by twelve zeros. Without the phone-state permission the IMEI part is 15
	 * zeros, giving 27 chars with a 12-digit MAC. If getDeviceId returns null, append writes
	 * "null", padding gives "null00000000000", and the final replace turns it into fifteen zeros.
	 */
	private static String buildDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer sb = new StringBuffer();
		try {
			if(GetUserInfo.isPermission(context,"android.permission.READ_PHONE_STATE")){
				try {
					sb.append(telephonyManager.getDeviceId());
				} catch (SecurityException e) {
				}
			}
			
			while (sb.length() < 15) {
				sb.append("0");
			}
			String macAddress = GetUserInfo.getIDByMAC(context);
			if (!TextUtils.isEmpty(macAddress))
				sb.append(macAddress.replace(":", ""));
			else
				sb.append("000000000000");
		} catch (Exception e) {
			// On an unexpected failure the partly built id is still returned, after the "null"
			// replacement.
			e.printStackTrace();
			L.w("AdsMOGO SDK","Failed to take mac as IMEI");

		}

		return sb.toString().replace("null", "0000");
	}

	/**
	 * Returns the body only for a 200 response with an entity. Any other status, a missing entity,
	 * an exception, or a body equal to ["empty"] once newlines are removed gives null. The URL
	 * goes through toServer first, so the friendlay.server property can redirect it.
	 */
	private static String fetchUpdateJson(String url) {
		String jsonString = null;
		try {
			HttpClient client = new DefaultHttpClient();
			L.i("AdsMOGO SDK","update get url:" + url);
			HttpResponse response = client.execute(new HttpGet(FriendlayRequestDomain.toServer(url)));
			L.d("AdsMOGO SDK",response.getStatusLine().toString());
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					L.v("AdsMOGO SDK","updata StatusCode 200");
					jsonString = EntityUtils.toString(entity);
					L.i("AdsMOGO SDK","update Json:" + jsonString);
					//判断服务器返回的是否是空
					if (jsonString.replace("\n", "").equals("[\"empty\"]")) {
						L.e("AdsMOGO SDK","updata return null");
						jsonString = null;
					}
				}else{
					L.e("AdsMOGO SDK","updata StatusCode not 200");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("AdsMOGO SDK","httpGet Exception msg is " + e.getMessage());
		}

		return jsonString;
	}

	// Falls back to "wifi" when the network type is unknown
	static String getNetworkType(FriendlayAppUpdateRemind remind, Context context) {
		// With no active network getActiveNetworkInfo returns null and the method also answers
		// "wifi"; only TYPE_MOBILE gives "2g/3g".
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null) {
			int type = networkInfo.getType();
			if (type == ConnectivityManager.TYPE_MOBILE) {
				return "2g/3g";
			}
			if (type == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
		}
		return "wifi";
	}

	static String requestUpdateJson(FriendlayAppUpdateRemind remind, String url) {
		return fetchUpdateJson(url);
	}

	static String buildUpdateUrl(FriendlayAppUpdateRemind remind) {
		// Picks a third domain uniformly: nextDouble is in [0,1), so with four entries the index
		// runs 0 to 3 and never equals size. The result still carries the six %s slots of
		// urlUpdate unfilled.
		int index = (int) (new Random().nextDouble() * FriendlayRequestDomain.getThirdDomains().size());
		return "http://cfg." + FriendlayRequestDomain.getSecondDomain()
				+ (String) FriendlayRequestDomain.getThirdDomains().get(index) + FriendlayRequestDomain.urlUpdate;
	}

	static String getDeviceId(FriendlayAppUpdateRemind remind, Context context) {
		return buildDeviceId(context);
	}

	/**
	 * Needs all of pk, vnu, des, url, vna and dt. A missing or mistyped key throws, is caught
	 * below, and the method returns null, as it does for null or non-JSON input.
	 */
	final Update parseUpdateJson(String jsonString) {
		
		if (jsonString == null){
			L.e("AdsMOGO SDK","FriendlayAppUpdateRemind jsonString is null");
			return null;
		}
		Update update = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			L.v("AdsMOGO SDK","parseUpdateJsonString");
			update = new Update();
			update.packageName = jsonObject.getString("pk");// 程序包名
			update.versionCode = jsonObject.getInt("vnu");// 版本号
			update.description = jsonObject.getString("des");// 文本描述
			update.download_url = jsonObject.getString("url");// URL
			update.version = jsonObject.getString("vna");// 版本名
			update.date = jsonObject.getString("dt");// 时间
			
			try {
				// ut is optional: if it is absent the error is logged and update.ut keeps its
				// default.
				update.ut = jsonObject.getInt("ut"); 
			} catch (Exception e) {
				L.e("AdsMOGO SDK","update err>" + e);
			}

			try {
				// appName is this app's own label, not a value from the JSON; a lookup failure
				// leaves it unset but keeps the update. A null activity throws here, and the outer
				// catch turns that into a null result.
				update.appName = activity.getPackageManager().getPackageInfo(
						activity.getPackageName(), 0).applicationInfo.loadLabel(
						activity.getPackageManager()).toString();
			} catch (PackageManager.NameNotFoundException e) {
				L.e("AdsMOGO SDK","update err>" + e);
			}

		} catch (Exception e) {
			update = null;
			L.e("AdsMOGO SDK",
					"Caught JSONException in parseUpdateJsonString()", e);
		}

		return update;
		

	}

	static long getLastUpdateTime(FriendlayAppUpdateRemind remind) {
		// Returns 0 when activity or prefsName is null or when no time has been saved yet.
		if (remind.activity != null && remind.prefsName != null) {
			return remind.activity.getSharedPreferences(remind.prefsName, 0)
					.getLong("mogo_update_time", 0L);
		}
		return 0L;
	}

	static void saveUpdateTime(FriendlayAppUpdateRemind remind) {
		// Stores the current wall-clock millis under the key getLastUpdateTime reads; commit
		// writes synchronously on the calling thread.
		if (remind.activity != null && remind.prefsName != null) {
			SharedPreferences.Editor editor = remind.activity
					.getSharedPreferences(remind.prefsName, 0).edit();
			editor.putLong("mogo_update_time", System.currentTimeMillis());
			editor.commit();
		}
	}

	public void checkUpdate() {
		isManualCheck = false;
		// Each call starts a new thread, so overlapping calls run concurrently and share this
		// instance's fields.
		new Thread(new UpdateCheckTask(this, (byte) 0)).start();
	}

	public void manualCheckUpdate() {
		isManualCheck = true;
		new Thread(new UpdateCheckTask(this, (byte) 0)).start();
	}

	public void setUpdateListener(FriendlayUpdateListener updateListener) {
		this.friendlayListener = updateListener;
	}

}
