/*
 * Static wrappers around android.util.Log that write nothing unless is_debug is true. Most of them
 * use the fixed tag "miniair" and put the category in brackets before the message, so d("Main",
 * "hi") logs "[Main] hi". vv instead passes the caller's tag straight through.
 */
package renn.miniram.gaf.base;

import android.util.Log;

public class LogUtils {

	/**
	 * Off by default and public, so callers must set it to true to see any output.
	 */
	public static boolean is_debug = false;
	
	public static void v(String category) {
		if (is_debug) Log.v("miniair", category);
	}
	
	public static void v(String category, String msg) {
		if (is_debug) Log.v("miniair", "[" + category + "] " + msg);
	}
	public static void vv(String tag, String msg) {
		if (is_debug) Log.v(tag, msg);
	}

	public static void d(String category) {
		if (is_debug) Log.d("miniair", category);
	}

	public static void d(String category, String msg) {
		if (is_debug) Log.d("miniair", "[" + category + "] " + msg);
	}

	public static void i(String category) {
		if (is_debug) Log.i("miniair", category);
	}

	public static void i(String category, String msg) {
		if (is_debug) Log.i("miniair", "[" + category + "] " + msg);
	}
	
	public static void w(String category) {
		if (is_debug) Log.w("miniair", category);
	}

	public static void w(String category, String msg) {
		if (is_debug) Log.w("miniair", "[" + category + "] " + msg);
	}
	
	public static void e(String msg) {
		if (is_debug) Log.e("miniair", msg);
	}
	
	public static void e(String msg, Throwable tr) {
		if (is_debug) Log.e("miniair", msg, tr);
	}
	
	public static void e(String category, String msg) {
		if (is_debug) Log.e("miniair", "[" + category + "] " + msg);
	}
	
	public static void e(String category, String msg, Throwable tr) {
		if (is_debug) Log.e("miniair", "[" + category + "] " + msg);
	}
		
	/**
	 * priority is a Log level constant such as Log.DEBUG. No space follows the bracket, so tag "T"
	 * with message "x" logs "[T]x".
	 */
	public static void log(int priority, String tag, String msg) {
		if (is_debug) Log.println(priority, "miniair", "[" + tag + "]" + msg);
	}
}
