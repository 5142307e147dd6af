/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), an outside analytics service that is
 * not rebuilt: the app's page and session events are dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
