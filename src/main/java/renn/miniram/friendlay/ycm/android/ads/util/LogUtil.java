package renn.miniram.friendlay.ycm.android.ads.util;

import android.util.Log;

import renn.miniram.friendlay.ycm.android.ads.common.AdManager;

/**
 * The SDK's log, written only while AdManager's log mode is on.
 */
public class LogUtil {
	private static final String TAG = "ycm";

	public static void addLog(String msg) {
		if (AdManager.isLogMode()) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void addErrorLog(String msg) {
		if (AdManager.isLogMode()) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
