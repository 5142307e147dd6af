package com.ixrilix.android.share.util;

import com.ixrilix.android.share.adapter.sdk.WXFriendSdkAdapter;

/**
 * The WeChat share in progress: its app key, scene type (1 friend, 2 timeline), whether it has a
 * thumbnail, and its adapter.
 */
public final class WXIxriLix {
	public static String appKey;
	public static int shareType;
	public static boolean hasThumbnail;
	static WXFriendSdkAdapter adapter;

	public static void setAdapter(WXFriendSdkAdapter wxAdapter) {
		adapter = wxAdapter;
	}

	public static void setShareType(int type) {
		shareType = type;
	}
}
