package com.ixrilix.android.ads.util;

import android.content.Context;
import android.os.Environment;

import com.ixrilix.android.share.ACShare;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

/**
 * The share config: the content to share and each platform's keys, as the share server sends it
 * (JSON: content fields type, title, text, thumbnail, url, clickurl and an array "platforms" of
 * objects with SNSID, SNSName, AppKey, AppSecret, AuthLevel, CallBackUri). The app's own keys,
 * when it gives them, take the place of the server's.
 */
public final class AdCacheUtil {
	private static final String PREFS = "ixrilix_share";
	public static volatile String configData;
	public static volatile String baseUrl;
	private static final HashMap appKeys = new HashMap();

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	public static void setConfigData(Context context, String data) {
		configData = data;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("config", data).apply();
	}

	/** Takes up the config kept from an earlier load when none is loaded. */
	public static void init(Context context) {
		if (configData == null) {
			configData = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("config", null);
		}
	}

	public static void setAppKeys(String wxAppKey, String sinaAppKey, String sinaAppSecret, String sinaAppUri,
			String qzoneAppKey, String qzoneUri) {
		appKeys.put(ACShare.ID_WECHAT, keys(wxAppKey, null, null));
		appKeys.put(ACShare.ID_WECHAT_GROUP, keys(wxAppKey, null, null));
		appKeys.put(ACShare.ID_SINA_WEIBO, keys(sinaAppKey, sinaAppSecret, sinaAppUri));
		appKeys.put(ACShare.ID_QQ_FRIEND, keys(qzoneAppKey, null, qzoneUri));
		appKeys.put(ACShare.ID_QQ_ZONE, keys(qzoneAppKey, null, qzoneUri));
	}

	private static HashMap keys(String key, String secret, String uri) {
		HashMap map = new HashMap();
		map.put(ACShare.SNS_APP_KEY, key);
		map.put(ACShare.SNS_APP_SECRET, secret);
		map.put(ACShare.SNS_CALLBACK_URI, uri);
		return map;
	}

	/**
	 * The content with the platform's entries (the server's with useDefault, else the app's keys),
	 * or null when the platform is not configured; mail and SMS need no entry.
	 */
	public static HashMap getSnsInfo(String id, boolean useDefault) {
		if (configData == null) {
			return null;
		}
		try {
			JSONObject config = new JSONObject(configData);
			HashMap info = new HashMap();
			Iterator names = config.keys();
			while (names.hasNext()) {
				String name = (String) names.next();
				if (!name.equals("platforms")) {
					info.put(name, config.getString(name));
				}
			}
			info.put(ACShare.SNS_ID, id);
			HashMap platform = useDefault ? null : (HashMap) appKeys.get(Integer.valueOf(id));
			JSONArray platforms = config.optJSONArray("platforms");
			for (int i = 0; useDefault && platforms != null && i < platforms.length(); i++) {
				JSONObject entry = platforms.getJSONObject(i);
				if (id.equals(entry.optString(ACShare.SNS_ID))) {
					platform = new HashMap();
					Iterator keys = entry.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						platform.put(key, entry.getString(key));
					}
				}
			}
			if (platform == null && !id.equals(String.valueOf(ACShare.ID_MAIL)) && !id.equals(String.valueOf(ACShare.ID_MESSAGE))) {
				return null;
			}
			if (platform != null) {
				info.putAll(platform);
			}
			return info;
		} catch (Exception e) {
			LogUtil.addErrorLog("share config error = " + e);
			return null;
		}
	}

	/** The content and keys of a platform, for a share started by an ad's page. */
	public static Map getAdInfo(String platformId, boolean useDefault) {
		return getSnsInfo(platformId, useDefault);
	}

	/** Where the image of an ad's share is kept. */
	public static String getShareImagePath(int platformId, int adType) {
		return Environment.getExternalStorageDirectory() + "/ixrilix_sina_cache/ad_share_" + platformId + "_" + adType + ".jpg";
	}
}
