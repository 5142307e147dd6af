/*
 * Writes info-level logs under a fixed tag and builds the SDK's base URL and query string.
 * logLevel controls both whether logging happens and whether the query carries a random value.
 */
package com.qq.e.util;

import android.util.Log;

public final class SdkLog {

    public static int logLevel = 1;
    public static boolean logEnabled = true;

    public static void logSdk(String message) {
        logWithTag("gdtmob_sdk", message);
    }

    public static void logWithTag(String tag, String message) {
        // Logs only while logLevel is above zero.
        if (logLevel > 0) {
            Log.i(tag, message);
        }

    }

    public static String getBaseUrl() {
        return System.getProperty("friendlay.server", "http://cdn.example") + "/biz/ads/mob/sdk/";
    }

    public static String buildQuery(String version) {
        StringBuilder query = (new StringBuilder()).append("?_=");
        // With logLevel above zero, the _ parameter is a fresh random number on each call, e.g.
        // "?_=0.42&ver=2.1"; otherwise it is the constant 1.
        query = query.append(logLevel > 0 ? String.valueOf(Math.random()) : "1");
        if (version != null && version.length() != 0) {
            query.append("&ver=").append(version);
        }

        return query.toString();
    }
}
