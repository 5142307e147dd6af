package com.ixrilix.android.ads.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The order of the share dialog's targets, kept as their ids.
 */
public final class ShareTargetUtil {
	private static final String PREFS = "ixrilix_share";
	private static final String KEY = "target_ids";

	/** The saved ids of those targets that are still offered, in the saved order. */
	public static List loadIds(List targets, Activity activity) {
		List ids = new ArrayList();
		String saved = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
		for (String part : TextUtils.split(saved, ",")) {
			Integer id = Integer.valueOf(part);
			for (Object target : targets) {
				if (((ShareItem) target).getId() == id.intValue()) {
					ids.add(id);
					break;
				}
			}
		}
		return ids;
	}

	public static void saveIds(Activity activity, List ids) {
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, TextUtils.join(",", ids)).apply();
	}
}
