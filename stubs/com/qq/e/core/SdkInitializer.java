// Stand-in for the com.qq.e SDK's plugin bootstrap and telemetry (outside code, not in the
// tree): keeps the app id and logs the events it is given.
package com.qq.e.core;

import android.content.Context;
import android.util.Log;

public final class SdkInitializer {

    private static String appId;

    public static void prepare() {
    }

    public static void setAppId(Context context, String id) {
        appId = id;
    }

    public static void trackEvent(String event, String value) {
        Log.i("gdt_mob_log", event + " " + value + " app " + appId);
    }
}
