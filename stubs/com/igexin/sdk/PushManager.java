/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), an outside push service that is not rebuilt.
 * initialize(Context) registers nothing, so no push message ever arrives.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
