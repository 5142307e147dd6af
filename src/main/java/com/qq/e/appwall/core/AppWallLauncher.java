/*
 * Declares a launcher whose constructor takes a Context and does nothing.
 */
package com.qq.e.appwall.core;

import android.content.Context;

public final class AppWallLauncher {
    public AppWallLauncher(Context context) {
    }
}
