/*
 * Public entry point that creates the AppwallManager and shows the wall, and also the channel
 * through which download and install events reach the page. Each notify method escapes the package
 * name and runs GAppWall.appStatusNotify with a status code in the wall's web view: 1 complete, 3
 * failed, 4 file deleted, 5 installed. Nothing is sent until init has created a manager. init and
 * showAppwall log every Throwable instead of throwing it.
 */
package com.qq.e.appwall;

import android.content.Context;
import android.util.Log;

import com.qq.e.core.SdkInitializer;
import com.qq.e.appwall.core.SdkUrl;
import com.qq.e.comm.GlobalConfig;

public class GdtAppwall {
	protected static void notifyDownloadComplete(String pkgName) {
		// For example, com.a.b produces GAppWall.appStatusNotify({'com.a.b':1}); and runs it as a
		// javascript: URL.
		String name = escapeScriptString(pkgName);
		SdkUrl.logWithTag("downloadFail:",
				"GAppWall.appStatusNotify({'" + name + "':1});");
		evaluateScript("GAppWall.appStatusNotify({'" + name + "':1});");
	}

	protected static void notifyDownloadFailed(String pkgName) {
		String name = escapeScriptString(pkgName);
		SdkUrl.logWithTag("downloadFail:",
				"GAppWall.appStatusNotify({'" + name + "':3});");
		evaluateScript("GAppWall.appStatusNotify({'" + name + "':3});");
	}

	protected static void notifyFileDeleted(String pkgName) {
		String name = escapeScriptString(pkgName);
		SdkUrl.logWithTag("downloadFail:",
				"GAppWall.appStatusNotify({'" + name + "':4});");
		evaluateScript("GAppWall.appStatusNotify({'" + name + "':4});");
	}

	protected static void notifyInstalled(String pkgName) {
		String name = escapeScriptString(pkgName);
		SdkUrl.logWithTag("downloadFail:",
				"GAppWall.appStatusNotify({'" + name + "':5});");
		evaluateScript("GAppWall.appStatusNotify({'" + name + "':5});");
	}

	private static String escapeScriptString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<'
					|| c == '>' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 在应用墙页面中执行脚本
	 * 
	 * @param js
	 */
	private static void evaluateScript(final String js) {
		// Does nothing before init succeeds or while the manager has no web view.
		if (manager == null) {
			return;
		}
		AppwallWebView webView = manager.getWebView();
		if (webView == null) {
			return;
		}
		webView.loadUrl("javascript:" + js);
	}

	/**
	 * Set by init; stays unchanged when AppwallManager.create throws.
	 */
	private static AppwallManager manager;

	/**
	 * 
	 * @param context
	 * @param placementId
	 */
	public static void init(Context context, String placementId) {
		// Uses an empty app id and non-beta mode.
		GdtAppwall.init(context, "", placementId, false);
	}

	/**
	 * 
	 * @param context
	 * @param appId
	 * @param placementId
	 */
	public static void init(Context context, String appId, String placementId) {
		GdtAppwall.init(context, appId, placementId, false);
	}

	/**
	 * 
	 * @param context
	 * @param appId
	 * @param placementId
	 * @param isBetaVersion
	 */
	public static void init(Context context, String appId, String placementId,
			boolean isBetaVersion) {
		try {
			manager = AppwallManager.create(context, placementId,
					isBetaVersion);
			// The manager is created first, so if AppwallManager.create throws, debug mode and all
			// SDK setup below are skipped.
			GlobalConfig.debugMode = isBetaVersion;
			SdkInitializer.prepare();
			SdkInitializer.setAppId(context, appId);
			SdkInitializer.prepare();
			SdkInitializer.trackEvent("adinit", "appwall");
		} catch (Throwable e) {
			Log.e("gdt_mob_log", "UNKNOWN Exception", e);
		}
	}

	public static void showAppwall() {
		try {
			// Ignored until init has succeeded.
			if (manager != null) {
				manager.show();
			}
		} catch (Throwable e) {
			Log.e("gdt_mob_log", "UNKNOWN Exception", e);
		}
	}
}
