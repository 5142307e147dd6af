package com.ixrilix.android.share;

/**
 * Holds the share app id that ACShare was created with.
 */
public final class AdsChinaShareManage {
	private static String shareAppId;

	public static void setShareAppId(String appId) {
		shareAppId = appId;
	}

	public static String getShareAppId() {
		return shareAppId;
	}
}
