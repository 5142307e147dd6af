package renn.miniram.friendlay.controller.audience;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

public final class AudienceSender {

	private FriendlayConfigInterface config;

	public AudienceSender(FriendlayConfigInterface config) {
		this.config = config;
	}

	private static String parseCityName(String string) {
		try {
			JSONObject json = new JSONObject(string);
			JSONArray array = json.getJSONArray("results");
			JSONObject results = array.getJSONObject(0);
			JSONArray address_components = results.getJSONArray("address_components");

			String administrative_level = "";
			String locality = "";

			for (int j = 0; j < address_components.length(); j++) {
				JSONObject component = address_components.getJSONObject(j);
				JSONArray type = component.getJSONArray("types");
				String typeString = type.getString(0);

				if (typeString.equals("locality")) {
					locality = component.getString("long_name");
				} else if (typeString.equals("administrative_area_level_1")) {
					administrative_level = component.getString("long_name");
				}
			}

			if (!TextUtils.isEmpty(locality) && !TextUtils.isEmpty(administrative_level)) {
				return administrative_level + "," + locality;
			}
			return "";

		} catch (JSONException e) {
			L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", e);
			return "";
		}
	}

	private static String parseCountryCode(String string) {
		try {
			JSONObject json = new JSONObject(string);
			JSONArray array = json.getJSONArray("results");
			JSONObject results = array.getJSONObject(0);
			JSONArray address_components = results.getJSONArray("address_components");

			String country = "";
			for (int j = 0; j < address_components.length(); j++) {
				JSONObject component = address_components.getJSONObject(j);
				JSONArray type = component.getJSONArray("types");
				if (type.length() > 1) {
					String typeString = type.getString(1);
					if (typeString.equals("political")) {
						country = component.getString("short_name");
					}
				}
			}

			if (!TextUtils.isEmpty(country)) {
				return country.toLowerCase();
			}
			return "";

		} catch (JSONException e) {
			L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", e);
			return "";
		}
	}

	/**
	 * Reads the last known location, reverse-geocodes it and stores the
	 * results in the config center.
	 */
	private static void startLocationAndGeocode(FriendlayConfigInterface config) {
		if (config == null) {
			L.i("AdsMOGO SDK", "FriendlayConfigServiceSource  startLocationAndGeocode adsMogoConfigInterface is null");
			return;
		}
		FriendlayConfigCenter configCenter = config.getFriendlayConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}
		WeakReference weakReference = config.getActivityReference();
		if (weakReference == null) {
			return;
		}
		Activity activity = (Activity) weakReference.get();
		if (activity == null) {
			return;
		}
		LocationManager locationManager = (LocationManager) activity.getSystemService("location");
		Location location = locationManager.getLastKnownLocation("gps");
		if (location == null) {
			location = locationManager.getLastKnownLocation("network");
		}
		if (location == null) {
			L.w("AdsMOGO SDK", "location is null");
			return;
		}
		String latitudeAndlongitude = location.getLatitude() + "," + location.getLongitude();
		L.i("AdsMOGO SDK", "Location success latitudeAndlongitude-->" + latitudeAndlongitude);
		configCenter.setLatitudeAndlongitude(latitudeAndlongitude);
		String geocodeUrl = "http://maps.google.com/maps/api/geocode/json?latlng="
				+ latitudeAndlongitude + "&sensor=false&language=zh-cn";
		String geocodeResult = new FriendlayNetWorkHelper().getContentByGetType(geocodeUrl);
		if (TextUtils.isEmpty(geocodeResult)) {
			L.e("AdsMOGO SDK", "adsmogo geocode fail");
			return;
		}
		String countryCode = parseCountryCode(geocodeResult);
		if (!TextUtils.isEmpty(countryCode)) {
			configCenter.setCountryCode(countryCode);
		}
		String cityName = parseCityName(geocodeResult);
		if (!TextUtils.isEmpty(cityName)) {
			configCenter.setCityName(cityName);
		}
	}

	/**
	 * Sends device and location info to the audience endpoint.
	 */
	public void sendAudience() {
		L.d_developer("AdsMOGO SDK", "sendAudiance start");

		if (config == null) {
			L.i("AdsMOGO SDK", "FriendlayAudiance sendAudiance adsMogoConfigInterface is null");
			return;
		} 

		FriendlayConfigCenter configCenter = config.getFriendlayConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}
		WeakReference weakReference = config.getActivityReference();
		if (weakReference == null) {
			return;
		}

		Activity activity = (Activity) weakReference.get();
		if(activity==null){
			return;
		}
		
		String appKey = configCenter.getAppid();
		int isFirst = FriendlayUtilTool.checkMark(activity, appKey);// 0: do not send

		boolean isMogoDefined = configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().locationOn == 1;
		if (isMogoDefined) {
			try {
				startLocationAndGeocode(config);
			} catch (Exception e1) {
				L.w("AdsMOGO SDK", "startLocationAndGeocode is Exception", e1);
			}
		}

		int thirdTimes = Math.abs(new Random().nextInt())
				% FriendlayRequestDomain.getThirdDomains().size();
		String third = (String) FriendlayRequestDomain.getThirdDomains().get(thirdTimes);
		String uuid = GetUserInfo.getDeviceID(activity);
		String pn = GetUserInfo.getPackageName(activity);
		String vr = GetUserInfo.getVersionName(activity);
		String uc = "" + GetUserInfo.getVersionCode(activity);
		String nt = GetUserInfo.getNetworkType(activity);
		String mn = GetUserInfo.getOperators(activity);
		String os = URLEncoder.encode(Build.VERSION.RELEASE);
		String dn = URLEncoder.encode(Build.MODEL);
		String si = GetUserInfo.getScreenSize(activity);
		String tp = GetUserInfo.GetxCxPxUxIxnxfxox();
		String ra = GetUserInfo.getMemoryInfo(activity);

		String cc = configCenter.getCountryCode();
		String cityName = configCenter.getCityName() == null ? "" : configCenter.getCityName();
		String latitudeAndlongitude = configCenter.getLatitudeAndlongitude() == null ? "" : configCenter.getLatitudeAndlongitude();

		String requestURL = "http://cfg." + FriendlayRequestDomain.getSecondDomain() + third
				+ "/Audiance.ashx?" + "aid=%s&uid=%s&vr=%s&pn=%s&uv=%s" + "&uc=%s&nt=%s&mn=%s&os=%s&dn=%s" + "&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s&new=%s";
		if (isFirst != 0) {
			String audianceUrl = String.format(requestURL, appKey, uuid, "1.4.8", pn,
					vr, uc, nt, mn, os, dn, si, tp, ra, cc, cityName,
					latitudeAndlongitude, isFirst);
			FriendlayNetWorkHelper netWorkHelper = new FriendlayNetWorkHelper();
			L.d("AdsMOGO SDK", audianceUrl);
			int requestStatus = netWorkHelper.getStatusCodeByGetType(audianceUrl);
			L.d_developer("AdsMOGO SDK", "sendAudiance finish status code-->" + requestStatus);
		} else {
			L.d_developer("AdsMOGO SDK", "Do not send audianceUrl");
		}
	}

}
