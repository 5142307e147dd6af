package com.qq.e.ads;

import android.content.Context;

/**
 * Tracking values of a banner. The page hands the SDK no sdk.js version and no click url, so
 * both stay null: sdk.js is asked for without "ver", and RequestHandler holds back type 1
 * requests while the banner is hidden.
 */
public class AdTracker {

    public AdTracker(Context context) {
    }

    public String getQuery() {
        return null;
    }

    public String getClickUrl() {
        return null;
    }
}
