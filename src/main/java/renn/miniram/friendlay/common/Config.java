package renn.miniram.friendlay.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's key/value settings. Values live in memory and, once Common.initalize has bound a
 * context, are also written to shared preferences so that they are kept across restarts.
 * An absent String is null, an absent boolean false; "gender" and "others_friends" always hold a
 * value, because their readers compare them without a null check.
 */
public class Config {
	private static final String PREFS = "friendlay_config";
	private static final Map<String, Object> values = new HashMap<String, Object>();
	private static SharedPreferences prefs;

	/** Loads the stored values of this application; called again with the same application it does nothing. */
	static synchronized void load(Context context) {
		SharedPreferences p = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (p == prefs) return;
		prefs = p;
		values.clear();
		values.putAll(p.getAll());
	}

	public static synchronized String getString(String key) {
		Object value = values.get(key);
		if (value == null) {
			if (key.equals("gender")) return "";
			if (key.equals("others_friends")) return "1";
			return null;
		}
		return value.toString();
	}

	public static synchronized boolean getBoolean(String key) {
		Object value = values.get(key);
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}

	public static synchronized void put(String key, String value) {
		store(key, value);
	}

	public static synchronized void put(String key, boolean value) {
		store(key, value);
	}

	private static void store(String key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (value == null) {
				editor.remove(key);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else {
				editor.putString(key, (String) value);
			}
			editor.apply();
		}
	}
}
