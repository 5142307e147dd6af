package renn.miniram.friendlay.ycm.android.ads.common;

import android.content.Context;
import android.location.LocationManager;

/**
 * The SDK's global switches, set by the app before it starts an ad.
 */
public class AdManager {
	public static boolean isRelateScreenRotate = false;
	public static boolean isCanHardWare = false;
	public static boolean isTest = false;
	/** isRelateScreenRotate and isCanHardWare under the names the ixrilix copy of this SDK reads. */
	public static boolean landscapeAllowed = false;
	public static boolean softwareLayerEnabled = false;
	private static boolean logMode = false;
	private static boolean animation = true;
	private static String phoneUA = "";
	private static LocationManager locationManager;

	public static void setLogMode(boolean on) {
		logMode = on;
	}

	public static boolean isLogMode() {
		return logMode;
	}

	public static void setDebugMode(boolean on) {
		setLogMode(on);
	}

	public static void setAnimation(boolean on) {
		animation = on;
	}

	public static boolean isAnimation() {
		return animation;
	}

	public static void setPhoneUA(String ua) {
		phoneUA = ua == null ? "" : ua;
	}

	public static String getPhoneUA() {
		return phoneUA;
	}

	public static void setLocationManager(LocationManager manager) {
		locationManager = manager;
	}

	public static LocationManager getLocationManager() {
		return locationManager;
	}

	public static boolean isEnableLbs() {
		return true;
	}

	/** Whether the banner follows the screen's rotation rather than keeping the portrait width. */
	public static void setRelateScreenRotate(Context context, boolean relate) {
		isRelateScreenRotate = landscapeAllowed = relate;
	}
}
