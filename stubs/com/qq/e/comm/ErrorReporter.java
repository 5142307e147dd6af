// Stand-in for the com.qq.e SDK's error telemetry (outside code, not in the tree): logs the code.
package com.qq.e.comm;

import android.util.Log;

public final class ErrorReporter {

    public static void report(int code) {
        Log.w("gdt_mob_log", "error " + code);
    }
}
