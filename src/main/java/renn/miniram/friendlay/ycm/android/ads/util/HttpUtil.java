package renn.miniram.friendlay.ycm.android.ads.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import renn.miniram.friendlay.ycm.android.ads.base.AdResponeData;
import renn.miniram.friendlay.ycm.android.ads.base.AdResponseMaterial;
import renn.miniram.friendlay.ycm.android.ads.common.AdManager;

/**
 * The SDK's HTTP calls. Each returns null when the request fails or the server does not answer
 * 200.
 */
public class HttpUtil {
	private static final int TIMEOUT = 15000;

	/** Init and ad requests: POSTs the form body and returns the reply. */
	public static InputStream requestPost(Context context, String url, String formBody, String aId) {
		HttpURLConnection conn = open(url, formBody);
		return conn == null ? null : read(conn);
	}

	/** A material; the target is the URL the material was finally served from. */
	public static AdResponseMaterial requestGet(String url, String aId) {
		HttpURLConnection conn = open(url, null);
		InputStream in = conn == null ? null : read(conn);
		return in == null ? null : new AdResponseMaterial(in, conn.getURL().toString());
	}

	public static InputStream requestGet(String url) {
		return requestDownload(url);
	}

	public static InputStream requestDownload(String url) {
		HttpURLConnection conn = open(url, null);
		return conn == null ? null : read(conn);
	}

	/** A third-party track (GET); the status is the HTTP code. */
	public static AdResponeData requestSend(String url, String aId) {
		HttpURLConnection conn = open(url, null);
		if (conn == null || read(conn) == null) {
			return null;
		}
		AdResponeData data = new AdResponeData();
		data.setStatus("200");
		return data;
	}

	/** The SDK's own track: POSTs the form body and reads status, errcode and reset. */
	public static AdResponeData requestTrackPost(Context context, String trackUrl, String formBody, String aId) {
		InputStream in = requestPost(context, trackUrl, formBody, aId);
		if (in == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(Utils.convertStreamToString(in));
			AdResponeData data = new AdResponeData();
			data.setStatus(Utils.getJsonValue(json, "status"));
			data.setErrcode(Utils.getJsonValue(json, "errcode"));
			data.setNeedReset(Utils.getJsonValue(json, "reset"));
			return data;
		} catch (Exception e) {
			LogUtil.addErrorLog("track reply error = " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String url, String formBody) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("User-Agent", AdManager.getPhoneUA());
			if (formBody != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(formBody.getBytes("utf-8"));
				out.close();
			}
			return conn;
		} catch (Exception e) {
			LogUtil.addErrorLog("http error " + url + " = " + e);
			return null;
		}
	}

	private static InputStream read(HttpURLConnection conn) {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new ByteArrayInputStream(Utils.convertStreamToByte(conn.getInputStream()));
		} catch (Exception e) {
			LogUtil.addErrorLog("http error " + conn.getURL() + " = " + e);
			return null;
		} finally {
			conn.disconnect();
		}
	}
}
