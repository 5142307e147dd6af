/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), an outside feedback service that is not
 * rebuilt: its feedback screen is not shown.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
