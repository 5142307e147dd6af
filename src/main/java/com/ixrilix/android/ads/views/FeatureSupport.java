/*
 * Answers which device features an ad page may use, caching each answer in a nullable Boolean
 * where null means not yet checked. isSupported routes the five listed features to their checks
 * and returns false for any other feature. Once cached, an answer holds for the life of the
 * instance, so a SIM inserted or a permission granted later is not seen.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;

import java.text.SimpleDateFormat;

public final class FeatureSupport {
	private Boolean smsSupported = null;
	private Boolean telSupported = null;
	private Boolean calendarSupported = null;
	private Boolean storePictureSupported = null;
	private Boolean inlineVideoSupported = null;

	private Boolean gpsSupported = null;
	private Boolean wifiSupported = null;
	private Boolean cameraSupported = null;
	private Boolean vibratorSupported = null;

	private Boolean orientationSupported = null;
	private Boolean downloadSupported = null;
	private Boolean browserSupported = null;

	private SimpleDateFormat dateFormat = null;

	private final Context context;

	public FeatureSupport(Context context) {
		this.context = context;
	}

	public boolean isSimCardReady() {

		// Cached in smsSupported; true only when the SIM state is SIM_STATE_READY.
		if (smsSupported == null) {
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (TelephonyManager.SIM_STATE_READY == telMgr.getSimState()) {
				smsSupported = true;
			} else {
				smsSupported = false;
			}
		}

		return smsSupported;
	}

	public boolean isSupported(EnumUtil.FEATURES feature) {
		System.out.println("Sam  Lee  isSupported " );
		boolean isSupported = false;
		
		switch (feature) {
		case sms:
			isSupported = isSimCardReady();
			break;
		case tel:
			isSupported = isTelSupported();
			break;
		case calendar:
			isSupported = isCalendarSupported();
			break;
		
		case storePicture:
			isSupported = isStorePictureSupported();
			break;
		case inlineVideo:
			isSupported = isInlineVideoSupported();
			break;
		}

		return isSupported;
	}

	public boolean isTelSupported() {
		// Uses the same SIM-ready test as isSimCardReady but caches separately, so each state is
		// queried at most once.
		if (telSupported == null) {
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (TelephonyManager.SIM_STATE_READY == telMgr.getSimState()) {
				telSupported = true;
			} else {
				telSupported = false;
			}
		}
		return telSupported;
	}

	public boolean isCalendarSupported() {
		boolean isCalendarSupported = false;

		if (calendarSupported == null) {
			try {
				// Both calendar permissions must be granted; 0 is
				// PackageManager.PERMISSION_GRANTED.
				calendarSupported = context.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR") == 0
						&& context.checkCallingOrSelfPermission("android.permission.READ_CALENDAR") == 0;
			} catch (Exception e) {
				// An exception returns false without caching, so the next call checks again.
				return isCalendarSupported;
			}
		}

		isCalendarSupported = calendarSupported;
		return isCalendarSupported;
	}

	// 假如支持就返回true
	public boolean isStorePictureSupported() {
		if (storePictureSupported == null) {
			// Nothing is checked; storing pictures is always reported as supported.
			storePictureSupported = true;
		}

		return storePictureSupported;
	}

	public boolean isInlineVideoSupported() {
		if (inlineVideoSupported == null) {
			// False below Honeycomb (API 11) or when the context is not an Activity, for example
			// an application context.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) || !(context instanceof Activity)) {
				inlineVideoSupported = false;
			} else {
				inlineVideoSupported = true;
			}
		}
		return inlineVideoSupported;
	}

}
