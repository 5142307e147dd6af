/*
 * Wraps Android logging behind one minimum level. Each method writes only when that level is at or
 * below the priority it checks, and all output uses the same tag.
 */
package cc.alretro.mobile.ads.lite.inner;

import android.util.Log;

public final class MobLog
{

    /**
     * Fixed at INFO and never changed inside the class, so with Android's priority order only warn
     * writes; debug, info and verbose stay silent.
     */
    private static int level = Log.INFO;

    private static boolean isLevelEnabled(int p_level)
    {
        return level <= p_level;
    }

    public static void debug(String msg)
    {
        if (isLevelEnabled(Log.DEBUG))
        Log.d("mobplate", msg);
    }

    public static void info(String msg)
    {
        if (isLevelEnabled(Log.VERBOSE))
        {
            String byName = " (" + Thread.currentThread().getName() + ") ";
            Log.v("mobplate", " [Info ] " + byName + msg);
        }
    }

    public static void verbose(String msg, Throwable throwable)
    {
        if (isLevelEnabled(Log.VERBOSE))
        Log.v("mobplate", msg, throwable);
    }

    public static void warn(String msg)
    {
        if (isLevelEnabled(Log.WARN))
        {
            Log.w("mobplate", msg);
        }
    }

    public static boolean isDebugEnabled()
    {
        return isLevelEnabled(Log.DEBUG);
    }

}
