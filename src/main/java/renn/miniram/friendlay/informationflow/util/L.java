/*
 * Wraps android.util.Log with the levels d, e, i, v and w, each in three forms: message only under
 * the fixed tag "adnet", explicit tag, and tag plus Throwable. Every call is dropped when debug is
 * false or when the tag or message is null. debug is set once at class load from whether a marker
 * file on external storage exists.
 */
package renn.miniram.friendlay.informationflow.util;

import android.util.Log;

import java.io.File;

public class L {
	/**
	 * Field initializers run before the static block, so this true is overwritten there; it stays
	 * true only if the file check throws.
	 */
	public static boolean debug = true;
	private static String tag = "adnet";

	static{
		try {
			if(new File("/sdcard/Mogo/log.mogo").exists()){
				L.debug = true;
			}else{
				L.debug = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * toString is called only after the null check, so a null message never throws here.
	 */
	public static void d(Object msg) {
		if (debug && msg != null) {
			Log.d(tag, msg.toString());
		}
	}

	public static void d(Object tag, Object msg) {
		if (debug && tag != null && msg != null) {
			Log.d(tag.toString(), msg.toString());
		}
	}

	/**
	 * Only tag and msg are checked; tr is passed to Log unchecked.
	 */
	public static void d(Object tag, Object msg, Throwable tr) {
		if (debug && tag != null && msg != null) {
			Log.d(tag.toString(), msg.toString(), tr);
		}
	}

	public static void e(Object msg) {
		if (debug && msg != null) {
			Log.e(tag, msg.toString());
		}
	}

	public static void e(Object tag, Object msg) {
		if (debug && tag != null && msg != null) {
			Log.e(tag.toString(), msg.toString());
		}
	}

	public static void e(Object tag, Object msg, Throwable tr) {
		if (debug && tag != null && msg != null) {
			Log.e(tag.toString(), msg.toString(), tr);
		}
	}

	public static void i(Object msg) {
		if (debug && msg != null) {
			Log.i(tag, msg.toString());
		}
	}

	public static void i(Object tag, Object msg) {
		if (debug && tag != null && msg != null) {
			Log.i(tag.toString(), msg.toString());
		}
	}

	public static void i(Object tag, Object msg, Throwable tr) {
		if (debug && tag != null && msg != null) {
			Log.i(tag.toString(), msg.toString(), tr);
		}
	}

	public static void v(Object msg) {
		if (debug && msg != null) {
			Log.v(tag, msg.toString());
		}
	}

	public static void v(Object tag, Object msg) {
		if (debug && tag != null && msg != null) {
			Log.v(tag.toString(), msg.toString());
		}
	}

	public static void v(Object tag, Object msg, Throwable tr) {
		if (debug && tag != null && msg != null) {
			Log.v(tag.toString(), msg.toString(), tr);
		}
	}

	public static void w(Object msg) {
		if (debug && msg != null) {
			Log.w(tag, msg.toString());
		}
	}

	public static void w(Object tag, Object msg) {
		if (debug && tag != null && msg != null) {
			Log.w(tag.toString(), msg.toString());
		}
	}

	public static void w(Object tag, Object msg, Throwable tr) {
		if (debug && tag != null && msg != null) {
			Log.w(tag.toString(), msg.toString(), tr);
		}
	}

}
