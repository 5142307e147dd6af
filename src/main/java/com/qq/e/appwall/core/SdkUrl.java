/*
 * Builds the SDK server's base URL and query string, taking the host from the friendlay.server
 * system property or a default; the two logging methods do nothing.
 */
package com.qq.e.appwall.core;

public final class SdkUrl {
    public static int debugLevel = 0;

    public static void logSdk(String message) {
    }

    public static void logWithTag(String tag, String message) {
    }

    public static String getBaseUrl() {
        return System.getProperty("friendlay.server", "http://cdn.example") + "/biz/ads/mob/sdk/";
    }

    /**
     * Example: "2.1" gives "?_=1&ver=2.1", while null or empty gives just "?_=1".
     */
    public static String buildQuery(String version) {
        StringBuilder query = (new StringBuilder()).append("?_=1");
        if (version != null && version.length() != 0) {
            query.append("&ver=").append(version);
        }

        return query.toString();
    }
}
