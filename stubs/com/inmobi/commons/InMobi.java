// Stand-in for the InMobi SDK's entry point (outside code, not in the tree).
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
	public static void initialize(Activity activity, String id) {
	}
}
