/*
 * Gathers location, device, screen, locale and network details through static methods, keeping
 * results in static fields shared across calls. Location is filled asynchronously: updateLocation
 * takes the last known fix or registers a listener that removes itself after its first fix.
 * getLatitude and getLongitude only return what it stored, which is null before any fix.
 * Identifiers and screen values are cached once obtained, while orientation, operator, network
 * type and connection type are read again on every call. Screen sizes depend on sdkVersion, which
 * is parsed once at class load.
 */
package com.qq.e.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.qq.e.ads.AppDownloadHandler;

import java.util.Locale;

public final class LocationDeviceInfo {

    // Pixels are divided by the density when the app declares support for any density.
    private static int scaleForCompat(Context context, float density, int pixels) {
        byte supportsDensities;
        if ((context.getApplicationInfo().flags & 8192) != 0) {
            supportsDensities = 1;
        } else {
            supportsDensities = 0;
        }

        // For example, 720 pixels at density 2.0 become 360; without the flag, the pixel count is
        // returned unchanged.
        return supportsDensities != 0 ? (int) ((float) pixels / density) : pixels;
    }

    /**
     * Written only by updateLocation and its listener, both times as decimal strings taken from a
     * Location.
     */
    private static String latitude     = null;
    private static String longitude    = null;

    /**
     * Returns null until updateLocation has obtained a fix.
     */
    public static String getLatitude() {
        return latitude;
    }

    /**
     * Needs a location permission, and for the listener path a thread with a Looper. A failure at
     * any step is swallowed and leaves the coordinates as they were.
     */
    public static void updateLocation(Context context) {
        final LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Criteria locationCriteria = new Criteria();
        String locationProvider = null;
        locationCriteria.setAccuracy(Criteria.ACCURACY_COARSE);// 低精度
        locationCriteria.setAltitudeRequired(false);// 不要求海拔
        locationCriteria.setBearingRequired(false);// 不要求方位
        locationCriteria.setCostAllowed(true);// 允许有花费
        locationCriteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗

        Location location = null;
        // With no enabled matching provider, getBestProvider returns null and getLastKnownLocation
        // rejects it. The catch then leaves location null, and the listener path is tried with
        // that same null provider.
        try {
            // 从可用的位置提供器中，匹配以上标准的最佳提供器
            locationProvider = locationManager.getBestProvider(
                    locationCriteria, true);
            location = locationManager
                    .getLastKnownLocation(locationProvider);
        } catch (Throwable e) {
        }
        if (location != null) {
            // A stored fix is used at once, so no listener is registered.
            latitude = location.getLatitude() + "";
            longitude = location.getLongitude() + "";
        } else {
            // Stores the coordinates of the first fix it receives and then unregisters itself.
            LocationListener locationListener = new LocationListener() {
                // 位置发生改变后调用
                @Override
                public void onLocationChanged(Location location) {
                    latitude = location.getLatitude() + "";
                    longitude = location.getLongitude() + "";
                    // 调用removeUpdates()方法来停止监听位置的改变
                    locationManager.removeUpdates(this);
                }

                // provider 被用户关闭后调用
                @Override
                public void onProviderDisabled(String provider) {
                    // Provider changes are only logged through SdkLog.
                    SdkLog.logSdk(provider);
                }

                // provider 被用户开启后调用
                @Override
                public void onProviderEnabled(String provider) {
                    SdkLog.logSdk(provider);
                }

                // provider 状态变化时调用
                @Override
                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {
                    SdkLog.logSdk(provider);
                }
            };

            // 2000 = 2秒钟,locationListener是位置监听器
            try {
                // Updates are requested at most every 2000 ms and only after a move of 7000 m.
                // Each call that finds no last known fix registers another listener.
                locationManager.requestLocationUpdates(
                        locationProvider, 2000L, 7000.0F,
                        locationListener);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Follows the same rule as getLatitude: null until a fix is stored.
     */
    public static String getLongitude() {
        return longitude;
    }

    private static String deviceId      = null;
    /**
     * Hashes the lower-cased telephony device ID and lower-cases the hash. A null ID or a refused
     * permission throws, is caught, and leaves deviceId null so a later call retries.
     */
    public static String getDeviceId2(Context context) {
        if (deviceId == null) {
            try {
                String pimei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                deviceId = AppDownloadHandler.DownloadTask.md5(pimei.toLowerCase()).toLowerCase();
            } catch (Exception e) {

            }
        }

        return deviceId;
    }

    private static String appVersion      = null;

    private static int    screenWidth     = 0;
    private static int    screenHeight    = 0;
    private static int    screenDensityDpi                      = 0;
    private static String orientation     = null;
    private static String networkOperator = null;

    private static String telephonyNetworkType                  = null;
    private static String connectionType  = null;

    /**
     * Returns 3 when the string is null or not a number; because sdkVersion uses this, a 3 keeps
     * screen sizes unscaled.
     */
    private static int parseIntOrDefault(String value) {
        int result = 3;

        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    private static String androidId   = null;
    private static String packageName = null;
    private static String language    = null;

    /**
     * Cached for the process: a German locale gives de, and an empty language code becomes en.
     */
    public static String getLanguage3() {
        if (language == null) {
            language = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
            if (language.length() == 0) {
                language = "en";
            }
        }
        return language;
    }
    /**
     * A device without a secure Android ID hashes the fixed string "emulator". A null hash returns
     * null without caching; otherwise the hash is upper-cased with Locale.US and kept.
     */
    public static String getAndroidId(Context context) {
        if (androidId == null ) {
            String id = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (id == null) {
                id = AppDownloadHandler.DownloadTask.md5("emulator");
            } else {
                id = AppDownloadHandler.DownloadTask.md5(id);
            }

            if (id == null) {
                return null;
            }

            androidId = id.toUpperCase(Locale.US);
        }
        return androidId;
    }

    /**
     * Cached after the first successful lookup; a thrown exception leaves it null, so the lookup
     * is retried.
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
     * The cast requires an Activity; any other Context throws ClassCastException.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm;
    }

    /**
     * Zero means not yet measured, so a zero width is recomputed on each call. From SDK 4 onward,
     * pixels pass through scaleForCompat; e.g. 1080 at density 3.0 with the flag set gives 360.
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth != 0) {
            return screenWidth;
        }
        DisplayMetrics dm = getDisplayMetrics(context);//  提供 primary display
        if (sdkVersion >= 4) {
            screenWidth = scaleForCompat(context, dm.density, dm.widthPixels);
        } else {
            screenWidth = dm.widthPixels;
        }

        return screenWidth;
    }

    /**
     * Follows the same cache and scaling rules as getScreenWidth.
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            DisplayMetrics dm = getDisplayMetrics(context);
            if (sdkVersion >= 4) {
                screenHeight = scaleForCompat(context, dm.density, dm.heightPixels);
            } else {
                screenHeight = dm.heightPixels;
            }
        }

        return screenHeight;
    }

    /**
     * Caches the raw densityDpi with no compatibility scaling; zero means not yet read.
     */
    public static int getScreenDensityDpi(Context context) {
        if (screenDensityDpi != 0) {
            return screenDensityDpi;
        }
        DisplayMetrics dm = getDisplayMetrics(context);
        screenDensityDpi = dm.densityDpi;
        return  screenDensityDpi;
    }

    /**
     * A value of 2 stores "l" and 1 stores "p"; any other value returns the last stored one, or
     * null if there is none.
     */
    public static String getOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == 2) {
            orientation = "l";
        } else if(context.getResources().getConfiguration().orientation == 1){
            orientation = "p";
        }
        return orientation;
    }
    /**
     * Queried on every call; an exception returns the previously stored operator.
     */
    public static String getNetworkOperator3(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
        }

        return networkOperator;
    }

    /**
     * Queried on each call and turned into a decimal string; on failure the last value is
     * returned.
     */
    public static String getTelephonyNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            telephonyNetworkType = telephonyManager.getNetworkType() + "";
        } catch (Exception e) {
        }

        return telephonyNetworkType;
    }

    /**
     * Type 0 maps to "ed", 1 to "wi" and others to "unknow". With no active network it returns
     * null, and the connectionType field keeps its previous value.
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
                // Nothing is cached when no activity resolves the market link or there is no
                // package info, so later calls repeat the lookup; a missing package returns null.
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 65536);
                if (resolveInfo != null) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    if (activityInfo != null) {
                        PackageInfo packageInfo = packageManager.getPackageInfo(activityInfo.packageName, 0);
                        if (packageInfo != null) {
                            // Joins the version code and package name with an underscore, e.g. 80
                            // and com.example.store give "80_com.example.store".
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
     * Set when the class loads; a missing or unparseable SDK string falls back to 3.
     */
    public static final int    sdkVersion = parseIntOrDefault(Build.VERSION.SDK);
    public static final String deviceModel = Build.MODEL;
}
