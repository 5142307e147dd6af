// Stand-in for the Youmi SDK's setup (outside code, not in the tree): keeps the app id.
package net.youmi.android;

import android.content.Context;

public class AdManager {
	private static final AdManager INSTANCE = new AdManager();
	private String appId;

	public static AdManager getInstance(Context context) {
		return INSTANCE;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
