package com.ixrilix.android.share.util;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

public final class ShareLogger {
	public static void log(String tag, String msg) {
		LogUtil.addLog(tag + " " + msg);
	}
}
