/*
 * Gathers device, network, carrier and app details from an Android context and returns them as
 * strings or ints, mostly shaped as request parameters. Many getters cache their first result in
 * static fields, so later calls return that value even if device state changes, until the process
 * restarts. Identifier builders pad missing parts with zeros to fixed lengths, so the output keeps
 * its shape without phone or Wi-Fi permissions. The /proc readers go through run, and all three
 * share the class lock.
 */
package renn.miniram.friendlay.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;

public class GetUserInfo {

	/**
	 * -1 means the value has not been read yet; getVersionCode replaces it with the package
	 * version code, or with 1 when the lookup fails.
	 */
	private static int versionCode = -1;
	/**
	 * Lazy caches: each stays null until its getter first fills it, then is reused for the life of
	 * the process.
	 */
	private static String versionName;
	private static String packageName;
	private static String applicationName;
	private static String screenSize;
	private static String androidId;
	private static String languageCountry;
	private static String ipAddress;
	private static String cpuInfo;
	private static String memoryInfo;
	private static String mnc;
	private static String mcc;

	public static String getPackageName(Context context) {
		// Caches the package name on first call; later calls ignore the context passed in.
		packageName = packageName == null?context.getPackageName():packageName;
		return packageName;
	}

	public static String getCell(Context context) {
		String str = "";
		try {
			// Any exception, such as the ClassCastException from a non-GSM cell location, is
			// swallowed and the result stays empty.
			GsmCellLocation cellLocation = (GsmCellLocation) ((TelephonyManager) context.getSystemService("phone")).getCellLocation();
			if (cellLocation != null)
				str = str + cellLocation.getCid();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Builds a 32-character ID of the form IMEI:MAC: padded with zeros. With a 15-digit IMEI and
	 * MAC aa:bb:cc:dd:ee:ff the parts give 15 + 1 + 12 + 1 = 29 characters, and the last loop adds
	 * three zeros. Without READ_PHONE_STATE the IMEI part is 15 zeros.
	 */
	public static String getDeviceID(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
		StringBuffer buffer = new StringBuffer();
		try {
			if (isPermission(context, "android.permission.READ_PHONE_STATE")) {
				try {
					buffer.append(telephonyManager.getDeviceId());
				} catch (SecurityException e) {
				}
			}
			// Pads the IMEI part to 15 characters; a null device ID is appended as the text null,
			// which the final replace turns into 0000, so the length stays 15.
			while (buffer.length() < 15) {
				buffer.append("0");
			}
			buffer.append(":");
			String mac = getIDByMAC(context);
			// Dropping the separators makes a standard MAC contribute 12 hex digits; no MAC gives
			// 12 zeros.
			if (!TextUtils.isEmpty(mac))
				mac = mac.replace(":", "");
			else
				mac = "000000000000";
			buffer.append(mac);
			buffer.append(":");
			while (buffer.length() < 32) {
				buffer.append("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.w("AdsMOGO SDK", "Failed to take mac as IMEI");
		}
		return buffer.toString().replace("null", "0000");
	}

	/**
	 * Returns the Wi-Fi MAC as reported, colons included, or the empty string when it cannot be
	 * read; never returns null.
	 */
	public static String getIDByMAC(Context context) {
		String mac = null;
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService("wifi");
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			mac = wifiInfo.getMacAddress();
		} catch (Exception e) {
			L.i("AdsMOGO SDK",
					"Could not read MAC, forget to include ACCESS_WIFI_STATE"
							+ " permission?", e);
		}
		if (TextUtils.isEmpty(mac)) {
			L.d("AdsMOGO SDK", "MAC is null");
			mac = "";
		}
		return mac;
	}

	/**
	 * Same IMEI step as getDeviceID on its own: at least 15 characters, zero-padded, with a
	 * literal null mapped to 0000.
	 */
	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService("phone");
		StringBuffer buffer = new StringBuffer();
		try {
			if (isPermission(context,
					"android.permission.READ_PHONE_STATE")) {
				try {
					String deviceId = telephonyManager.getDeviceId();
					buffer.append(deviceId);
				} catch (SecurityException e) {
				}
			}
			while (buffer.length() < 15) {
				buffer.append("0");
			}
		} catch (Exception e) {
			L.w("AdsMOGO SDK",
					"Failed to as IMEI");
		}
		return buffer.toString().replace("null", "0000");
	}

	public static String getImsi(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService("phone");
		StringBuffer buffer = new StringBuffer();
		try {
			if (isPermission(context,
					"android.permission.READ_PHONE_STATE")) {
				try {
					// Null becomes the empty string here, so no later null replacement is needed;
					// the result is at least 15 characters, all zeros without permission.
					String subscriberId = telephonyManager.getSubscriberId() == null ? ""
							: telephonyManager.getSubscriberId();
					buffer.append(subscriberId);
				} catch (SecurityException e) {
				}
			}
			while (buffer.length() < 15) {
				buffer.append("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.w("AdsMOGO SDK",
					"Failed Get IMSI");
		}
		return buffer.toString();
	}

	public static boolean isPermission(Context context,
			String permission) {
		PackageManager packageManager = context.getPackageManager();
		String ownPackage = context.getPackageName();
		// 0 is PackageManager.PERMISSION_GRANTED; the check is made for this app's own package
		// name.
		return packageManager.checkPermission(permission, ownPackage) == 0;
	}

	/**
	 * Returns the first non-loopback address across all interfaces in enumeration order, which may
	 * be IPv6 or private; the empty string when none is found or enumeration fails.
	 */
	private static String getLocalIpAddress() {
		try {
			for (Enumeration interfaces = NetworkInterface
					.getNetworkInterfaces(); interfaces
					.hasMoreElements();) {
				NetworkInterface networkInterface = (NetworkInterface) interfaces
						.nextElement();
				for (Enumeration addresses = networkInterface
						.getInetAddresses(); addresses
						.hasMoreElements();) {
					InetAddress address = (InetAddress) addresses
							.nextElement();
					if (!address.isLoopbackAddress()) {
						return address.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			L.e("AdsMOGO SDK",
					"getLocalIPAddress Error>" + e);
		}
		return "";
	}

	private static boolean matchesPattern(String regex,
			String input) {
		// The pattern is compiled on every call and must match the whole input, not a substring.
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(input).matches();
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		String str = null;
		// Maps the active network: mobile to 1, Wi-Fi to 2, none to 0; any other type name, such
		// as ETHERNET, is returned unchanged.
		if (networkInfo != null) {
			str = networkInfo.getTypeName();
			if (str.equalsIgnoreCase("mobile"))
				str = "1";
			else if (str.equalsIgnoreCase("wifi"))
				str = "2";
		} else {
			str = "0";
		}
		return str;
	}

	public static String getAndroidId(Context context) {
		// Only a non-null value is cached, so if both lookups return null the settings are queried
		// again next call.
		if (androidId != null)
			return androidId;
		androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
		if (androidId == null)
			androidId = Settings.System.getString(
					context.getContentResolver(), "android_id");
		return androidId;
	}

	/**
	 * Returns a public IPv4 address or the empty string. A cached value that already looks like a
	 * dotted quad is returned directly. Otherwise the local interface address is kept if it is
	 * IPv4 and not loopback or in the 10, 172.16 to 172.31 or 192.168 ranges; if not, the address
	 * is fetched from a randomly chosen config host and accepted only if it passes the same two
	 * checks.
	 */
	public static String getIpAddress() {
		String result = "";
		if ((ipAddress == null) || (ipAddress.equals("")) || !matchesPattern("\\d+\\.\\d+\\.\\d+\\.\\d+", ipAddress)) {
			ipAddress = "";
			ipAddress = getLocalIpAddress();
			if ((matchesPattern("(127[.]0[.]0[.]1)|(localhost)|(10[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3})|(172[.]((1[6-9])|(2\\d)|(3[01]))[.]\\d{1,3}[.]\\d{1,3})|(192[.]168[.]\\d{1,3}[.]\\d{1,3})", ipAddress))
					|| (!matchesPattern("\\d+\\.\\d+\\.\\d+\\.\\d+", ipAddress))) {
				try {
					FriendlayNetWorkHelper helper = new FriendlayNetWorkHelper(5000);
					Random random = new Random();
					// nextDouble is below 1, so the truncated index runs from 0 to size - 1.
					int i = (int) (random.nextDouble() * FriendlayRequestDomain.getThirdDomains().size());
					// The response body itself is taken as the address and stored in the cache
					// field before it is validated.
					ipAddress = helper.getContentByGetType("http://cfg." + FriendlayRequestDomain.getSecondDomain()
							+ (String) FriendlayRequestDomain.getThirdDomains().get(i) + FriendlayRequestDomain.urlGetIp);
					if (TextUtils.isEmpty(ipAddress))
						return "";
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "Get IP Exception", e);
					return "";
				}
				try {
					// A rejected remote answer stays in ipAddress, and this call returns the empty
					// string.
					if ((!matchesPattern("(127[.]0[.]0[.]1)|(localhost)|(10[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3})|(172[.]((1[6-9])|(2\\d)|(3[01]))[.]\\d{1,3}[.]\\d{1,3})|(192[.]168[.]\\d{1,3}[.]\\d{1,3})", ipAddress))
							&& (matchesPattern("\\d+\\.\\d+\\.\\d+\\.\\d+", ipAddress)))
						result = ipAddress;
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "GetIP mathStr Exception", e);
					result = "";
				}
			} else {
				result = ipAddress;
			}
		} else {
			result = ipAddress;
		}
		return result;
	}

	/**
	 * Same approach as getCell, reading the location area code instead of the cell ID.
	 */
	public static String getLac(Context context) {
		String str = "";
		try {
			GsmCellLocation cellLocation = (GsmCellLocation) ((TelephonyManager) context.getSystemService("phone")).getCellLocation();
			if (cellLocation != null)
				str = str + cellLocation.getLac();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Builds MAC_ID_: the MAC upper-cased without colons and padded to 12, an underscore, the
	 * device ID, zero-padded to 28 characters, then a trailing underscore. With MAC
	 * aa:bb:cc:dd:ee:ff and no phone permission the result is AABBCCDDEEFF_ followed by 15 zeros
	 * and _, 29 characters.
	 */
	public static String getLmMobUID(Context context) {
		StringBuffer buffer = new StringBuffer();

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService("phone");

		try {
			String mac = getIDByMAC(context);
			if (!TextUtils.isEmpty(mac))
				mac = mac.replace(":", "").toUpperCase();
			else {
				mac = "000000000000";
			}
			buffer.append(mac);

			while (buffer.length() < 12) {

				buffer.append("0");
			}
			buffer.append("_");

			if (isPermission(context,
					"android.permission.READ_PHONE_STATE")) {
				try {
					String deviceId = telephonyManager
							.getDeviceId();
					buffer.append(deviceId);
				} catch (SecurityException e) {
				}
			}

			while (buffer.length() < 28) {
				buffer.append("0");
			}

		} catch (Exception e) {

			e.printStackTrace();
			L.w("AdsMOGO SDK", "Failed to take mac as IMEI");

		}
		String uid = buffer.toString() + "_";
		// A null device ID was appended as the text null; it becomes 0000 here.
		uid = uid.replace("null", "0000");
		return uid;
	}

	public static String getLocationFromGPSOrNET(Activity activity) {
		LocationManager locationManager = (LocationManager) activity
				.getSystemService("location");
		try {
			// The GPS last-known fix is preferred and the network provider is the fallback; output
			// is latitude and longitude separated by a space, or empty when neither has a fix or
			// the call throws.
			Location location = locationManager.getLastKnownLocation("gps");
			if (location == null)
				location = locationManager.getLastKnownLocation("network");
			if (location != null)
				return location.getLatitude() + " " + location.getLongitude();
		} catch (Exception e) {
		}
		return "";
	}

	public static String getOperators(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService("phone");
		String operator = "";
		try {
			// Looked up by reflection and invoked with no arguments; any failure, or a null or
			// empty result, gives 00000.
			Method method = telephonyManager.getClass()
					.getDeclaredMethod("getSimOperator", new Class[0]);
			operator = (String) method.invoke(telephonyManager,
					new Object[0]);
		} catch (Exception e) {
		}
		if ((operator == null) || (operator.equals("")))
			operator = "00000";
		return operator;
	}

	public static String getLanguageCountry() {
		// Cached after the first call; the result looks like en_US, or en_ when the locale has no
		// country.
		if (!TextUtils.isEmpty(languageCountry))
			return languageCountry;
		Locale locale = Locale.getDefault();
		String value = locale.getLanguage() + "_" + locale.getCountry();
		languageCountry = value;
		return languageCountry;
	}

	/**
	 * True only when the external storage state is exactly mounted, so a read-only mount gives
	 * false.
	 */
	public static boolean IsCanUseSdCard() {
		boolean usable = false;
		try {
			usable = Environment.getExternalStorageState().equals("mounted");
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "get IsCanUseSdCard err:" + e);
		}
		return usable;

	}

	/**
	 * Returns the external storage directory path when mounted, otherwise null rather than an
	 * empty string.
	 */
	public static String getSDcardPath() {
		Object noDirectory = null;
		Object path;

		boolean mounted = Environment.getExternalStorageState().equals("mounted");

		if (mounted)
			path = Environment.getExternalStorageDirectory();
		else
			path = noDirectory;

		if (path != null)
			path = path.toString();

		return (String) path;
	}

	public static String getScreenSize(Context context) {
		if (screenSize == null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService("window");
			int width = windowManager.getDefaultDisplay().getWidth();
			int height = windowManager.getDefaultDisplay().getHeight();
			StringBuilder builder;
			// Orders the sides shortest first, so 1920x1080 and 1080x1920 both give 1080*1920;
			// cached after the first call, so rotation does not change it.
			if (width < height)
				builder = new StringBuilder().append(width).append("*")
						.append(height);
			else
				builder = new StringBuilder().append(height).append("*")
						.append(width);

			screenSize = builder.toString();
		}
		return screenSize;
	}

	public static int getVersionCode(Context context) {
		// Reads the version once; a failed lookup caches 1, so it is not retried.
		if (versionCode == -1)
			try {
				versionCode = context.getPackageManager()
						.getPackageInfo(getPackageName(context), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				versionCode = 1;
			}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		if (versionName == null)
			try {
				// Spaces become %20, so 1.0 beta becomes 1.0%20beta; a missing package caches 1.0.
				versionName = context.getPackageManager()
						.getPackageInfo(getPackageName(context), 0).versionName
						.replace(" ", "%20");
			} catch (PackageManager.NameNotFoundException e) {
				versionName = "1.0";
			}
		return versionName;
	}

	public static String getMncInfo(Context context) {
		String result = "";
		try {
			// The network operator string is MCC followed by MNC, so 31026 gives MNC 26 here and
			// MCC 310 in getMccInfo. A string shorter than three characters throws inside the try,
			// the result is empty and the cache stays null for a retry.
			if (mnc == null) {
				String networkOperator = ((TelephonyManager) context
						.getSystemService("phone")).getNetworkOperator();
				if (networkOperator != null)
					mnc = networkOperator.substring(3);
			}
			if (mnc == null)
				result = "";
			else
				result = mnc;
		} catch (Exception e) {
		}
		return result;
	}

	public static String getMccInfo(Context context) {
		String result = "";
		try {
			// Takes the first three characters; an empty operator string throws and returns the
			// empty string.
			if (mcc == null) {
				String networkOperator = ((TelephonyManager) context
						.getSystemService("phone")).getNetworkOperator();
				if (networkOperator != null)
					mcc = networkOperator.substring(0, 3);
			}
			if (mcc == null)
				result = "";
			else
				result = mcc;
		} catch (Exception e) {
		}
		return result;
	}

	public static String getApplicationName(Context context) {
		String str = "";
		// A failed label lookup caches the empty string, so it is never retried.
		if (applicationName == null)
			try {
				applicationName = context
						.getPackageManager()
						.getApplicationLabel(
								context.getApplicationInfo()).toString();
			} catch (Exception e) {
				applicationName = "";
			}
		str = applicationName;
		return str;
	}

	public static int getScreenOrientation(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		int orientation = 0;
		// Landscape (2) maps to 1; portrait (1) and any other value map to 0.
		if (configuration.orientation == 2)
			orientation = 1;
		else if (configuration.orientation == 1)
			orientation = 0;
		return orientation;
	}

	/**
	 * Chooses a carrier name from the first five digits of getImsi; any other prefix, including
	 * the all-zero IMSI returned without permission, gives the empty string.
	 */
	public static String getProvidersName(Context context) {
		String name = "";
		String imsi = getImsi(context);
		if ((imsi.startsWith("46000")) || (imsi.startsWith("46002")))
			name = "中国移动";
		else if (imsi.startsWith("46001"))
			name = "中国联通";
		else if (imsi.startsWith("46003"))
			name = "中国电信";
		return name;
	}

	/**
	 * Same prefix mapping as getProvidersName, with English labels.
	 */
	public static String getProvidersNames(Context context) {
		String name = "";
		String imsi = getImsi(context);
		if ((imsi.startsWith("46000")) || (imsi.startsWith("46002")))
			name = "Mobile";
		else if (imsi.startsWith("46001"))
			name = "Unicom";
		else if (imsi.startsWith("46003"))
			name = "Telecom";
		return name;
	}

	/**
	 * Wi-Fi gives 4. Otherwise the IMSI prefix gives 1, 2 or 3; with an active non-Wi-Fi network
	 * and an unknown prefix the network's type name itself is returned, while with no active
	 * network an unknown prefix gives 0.
	 */
	public static String getAduuNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		String str;

		if (networkInfo != null) {
			str = networkInfo.getTypeName();
			if (str.equalsIgnoreCase("wifi")) {
				str = "4";
			} else {
				String imsi = getImsi(context);
				if ((imsi.startsWith("46000")) || (imsi.startsWith("46002")))
					str = "1";
				else if (imsi.startsWith("46001"))
					str = "2";
				else if (imsi.startsWith("46003")) {
					str = "3";
				}
			}
		} else {
			str = getImsi(context);
			if ((str.startsWith("46000")) || (str.startsWith("46002")))
				str = "1";
			else if (str.startsWith("46001"))
				str = "2";
			else if (str.startsWith("46003"))
				str = "3";
			else {
				str = "0";
			}
		}
		return str;
	}

	/**
	 * Reads /proc/cpuinfo once and caches a query fragment; the class lock serializes it with run
	 * and getMemoryInfo.
	 */
	public static synchronized String GetxCxPxUxIxnxfxox() {
		if (cpuInfo == null) {

			try {
				// keeps the IOException handler below legal for the compiler
				if (false) {
					throw (IOException) null;
				}
				String[] text;

				String res = run(new String[]{"/system/bin/cat", "/proc/cpuinfo"}, "/system/bin/");
				text = res.split("\n");
				String processor = "0";
				String bogomips = "";
				for (int i = 0; i < text.length; i++) {
					String[] values = text[i].split("\t: ");
					if (values[0].equals("processor")) {
						processor = values[1];
					}
					if (values[0].equals("BogoMIPS")) {
						bogomips = values[1];
					}
				}

				// If run returned nothing, processor stays 0 and the result is &cc=1&cm=.
				cpuInfo = "&cc=" + (Integer.parseInt(processor) + 1) + "&cm=" + bogomips;
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return cpuInfo;
	}

	/**
	 * Caches the value from the first line of /proc/meminfo with tabs and spaces removed and
	 * lower-cased, so MemTotal: 2048000 kB becomes 2048000kb.
	 */
	public static synchronized String getMemoryInfo(Context context) {
		if (memoryInfo == null) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService("activity");
			ActivityManager.MemoryInfo systemMemoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(systemMemoryInfo);
			try {
				// keeps the IOException handler below legal for the compiler
				if (false) {
					throw (IOException) null;
				}
				String output = run(new String[] { "/system/bin/cat",
						"/proc/meminfo" }, "/system/bin/");
				String[] lines = output.split("\n");
				String[] text = lines[0].split(":");
				// Empty output splits into one empty field, so memoryInfo stays null and the next
				// call reads the file again.
				if (text.length > 1)
					memoryInfo = text[1].replace("\t", "").replace(" ", "")
							.toLowerCase();
			} catch (IOException e) {
				L.i("fetch_process_info",
						"ex=" + e.toString());
			}
		}
		return memoryInfo;
	}

	/**
	 * Runs a command with stderr merged into stdout and returns all it printed, decoded with the
	 * default charset in 1024-byte chunks; the process is not waited on. Any failure is caught and
	 * the text read so far, possibly empty, is returned. The callers hold the same class lock, and
	 * reentrancy lets them call this.
	 */
	public static synchronized String run(String[] cmd, String workdirectory) {
		String result = "";
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(cmd);
			// A null directory leaves the new process in the current working directory.
			if (workdirectory != null)
				processBuilder.directory(new File(workdirectory));

			processBuilder.redirectErrorStream(true);
			Process process = processBuilder.start();
			InputStream inputStream = process.getInputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				String chunk = new String(buffer, 0, count);
				result = result + chunk;
			}
			if (inputStream != null)
				inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
