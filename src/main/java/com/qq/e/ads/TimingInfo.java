package com.qq.e.ads;

import android.content.Context;

/**
 * When the banner was created and when its page loaded a url, for the page's timing report.
 */
public final class TimingInfo {

    public static long startTime;

    public static long loadTime;

    /** The times as page parameters: "'st':'..','lt':'..'". */
    public static String buildInfo(Context context) {
        return "'st':'" + startTime + "','lt':'" + loadTime + "'";
    }
}
