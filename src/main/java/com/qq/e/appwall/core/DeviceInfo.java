/*
 * Collects device, screen, locale, network and store-app details through static methods, caching
 * most results in static fields declared lower in the class. Device ID, Android ID, language,
 * package name, screen size, density and app version are computed once they succeed and then
 * served from the cache. Orientation, operator, network type and connection type are read again on
 * every call. The screen getters share getDisplayMetrics and scaleForCompat, and whether they
 * scale depends on sdkVersion, which is parsed once when the class loads. Most failures are
 * swallowed, so callers get null or an older value rather than an exception.
 */
package com.qq.e.appwall.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.qq.e.ads.AppDownloadHandler.DownloadTask;

import java.util.Locale;

public final class DeviceInfo {

    private static String deviceId = null;
    private static String appVersion = null;
    private static String language = null;
    private static String packageName = null;

    /**
     * Returns null unconditionally, as does getLongitude; this class holds no coordinates.
     */
    public static String getLatitude() {
        return null;
    }

    public static String getLongitude() {
        return null;
    }

    /**
     * Hashes the lower-cased telephony device ID with DownloadTask.md5 and lower-cases the hash.
     * Any Throwable, such as a null ID or a refused permission, is reported with code 301 and
     * leaves the cache null, so the next call tries again.
     */
    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                telephonyManager.getDeviceId();
                deviceId = DownloadTask.md5(telephonyManager.getDeviceId().toLowerCase()).toLowerCase();
            } catch (Throwable e) {
                com.qq.e.comm.ErrorReporter.report(301);
            }
        }

        return deviceId;
    }

    /**
     * The cache is filled only when hashing yields a value; a null hash returns null and leaves
     * androidId unset, so a later call retries.
     */
    public static String getAndroidId(Context context) {
        if (androidId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // Without a secure Android ID the fixed string "emulator" is hashed instead, so every
            // such device gets the same value.
            if (id == null) {
                id = DownloadTask.md5("emulator");
            } else {
                id = DownloadTask.md5(id);
            }

            if (id == null) {
                return null;
            }

            // Upper-casing with Locale.US keeps the result independent of the device's default
            // locale.
            androidId = id.toUpperCase(Locale.US);
        }

        return androidId;
    }

    /**
     * Caches the default locale's language in lower case, e.g. fr for a French locale, and falls
     * back to en when the code is empty. The value stays fixed for the process even if the locale
     * changes later.
     */
    public static String getLanguage2() {
        if (language == null) {
            language = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
            if (language.length() == 0) {
                language = "en";
            }
        }

        return language;
    }

    /**
     * A thrown exception leaves packageName null, so the lookup is retried on the next call.
     */
    public static String getPackageName(Context context) {
        if (packageName == null) {
            try {
                packageName = context.getPackageName();
            } catch (Exception e) {
            }
        }

        return packageName;
    }

    /**
     * Requires an Activity: any other Context fails the cast with ClassCastException. Fills a
     * fresh metrics object from the default display.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    // Pixels are divided by the density when the app declares support for any density.
    private static int scaleForCompat(Context context, float density, int pixels) {
        byte supportsDensities;
        if ((context.getApplicationInfo().flags & 8192) != 0) {
            supportsDensities = 1;
        } else {
            supportsDensities = 0;
        }

        // Example: 1080 pixels at density 2.5 give 432, and because the float is truncated, 1081
        // also gives 432.
        return supportsDensities != 0 ? (int) ((float) pixels / density) : pixels;
    }

    /**
     * Zero marks an empty cache, so a display that reports zero width is measured again on every
     * call. From SDK 4 onward the width goes through scaleForCompat; below that, raw pixels are
     * kept.
     */
    public static int getScreenWidth(Context context) {
        int width;
        if (screenWidth != 0) {
            width = screenWidth;
        } else {
            DisplayMetrics metrics = getDisplayMetrics(context);
            if (sdkVersion >= 4) {
                screenWidth = scaleForCompat(context, metrics.density, metrics.widthPixels);
            } else {
                screenWidth = metrics.widthPixels;
            }

            width = screenWidth;
        }
        return width;
    }

    /**
     * Follows the same caching and scaling rules as getScreenWidth, applied to the height.
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            DisplayMetrics metrics = getDisplayMetrics(context);
            if (sdkVersion >= 4) {
                screenHeight = scaleForCompat(context, metrics.density, metrics.heightPixels);
            } else {
                screenHeight = metrics.heightPixels;
            }
        }

        return screenHeight;
    }

    /**
     * Reads densityDpi without any scaling and caches it, with zero again meaning not yet read.
     */
    public static int getScreenDensityDpi(Context context) {
        int densityDpi;
        if (screenDensityDpi != 0) {
            densityDpi = screenDensityDpi;
        } else {
            DisplayMetrics metrics = getDisplayMetrics(context);
            densityDpi = metrics.densityDpi;
            screenDensityDpi = densityDpi;
        }

        return densityDpi;
    }

    /**
     * Reads the configuration on each call: 2 stores "l" and 1 stores "p". Any other value returns
     * whatever was stored before, which is null if neither case has been seen.
     */
    public static String getOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == 2) {
            orientation = "l";
        } else if (context.getResources().getConfiguration().orientation == 1) {
            orientation = "p";
        }

        return orientation;
    }

    /**
     * Not cached: the operator is queried on every call, and if the query throws, the last
     * successful value is returned.
     */
    public static String getNetworkOperator2(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
        }

        return networkOperator;
    }

    public static String getTelephonyNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            // The numeric network type becomes a decimal string, e.g. 13 gives "13"; on failure
            // the previous string is returned.
            telephonyNetworkType = telephonyManager.getNetworkType() + "";
        } catch (Exception e) {
        }

        return telephonyNetworkType;
    }

    /**
     * Maps the active network's type: 0 gives "ed", 1 gives "wi", and anything else gives
     * "unknow". With no active network, or if the lookup throws, it returns null and the
     * connectionType field keeps its earlier value.
     */
    public static String getConnectionType(Context context) {
        NetworkInfo networkInfo = null;

        try {
            networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        } catch (Exception e) {
        }

        String type;
        if (networkInfo == null) {
            type = null;
        } else {
            switch (networkInfo.getType()) {
                case 0:
                    type = "ed";
                    break;
                case 1:
                    type = "wi";
                    break;
                default:
                    type = "unknow";
            }

            connectionType = type;
        }
        return type;
    }

    // Version code and package of the app that handles market links.
    public static String getAppVersion(Context context) {
        String version = null;
        if (appVersion != null) {
            version = appVersion;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.qq.e"));
                // Only the best match for the market link is used. If nothing resolves, null is
                // returned and nothing is cached, so the lookup repeats on the next call; a
                // missing package also returns null.
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 65536);
                if (resolveInfo != null) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    if (activityInfo != null) {
                        PackageInfo packageInfo = packageManager.getPackageInfo(activityInfo.packageName, 0);
                        if (packageInfo != null) {
                            // Example: version code 80 and package com.example.store give
                            // "80_com.example.store".
                            appVersion = packageInfo.versionCode + "_" + activityInfo.packageName;
                            version = appVersion;
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
            }

            return version;
        }
        return version;
    }

    /**
     * Parsed once at class load. A missing or non-numeric SDK string yields the default 3, which
     * sends the screen getters down the unscaled path.
     */
    public static final int sdkVersion = parseIntOrDefault(Build.VERSION.SDK);

    private static int parseIntOrDefault(String value) {
        int result = 3;

        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    private static String androidId = null;

    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int screenDensityDpi = 0;
    private static String orientation = null;
    private static String networkOperator = null;
    private static String telephonyNetworkType = null;
    public static final String deviceModel = Build.MODEL;
    private static String connectionType = null;

}
