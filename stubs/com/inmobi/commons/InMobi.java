// Stand-in for the InMobi SDK's entry point (outside code, not in the tree): keeps the property id.
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
	static String propertyId;

	public static void initialize(Activity activity, String id) {
		propertyId = id;
	}
}
