package com.ixrilix.android.share;

import android.app.Activity;

import com.ixrilix.android.ads.util.AdCacheUtil;

import java.io.InputStream;

import renn.miniram.friendlay.ycm.android.ads.util.HttpUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/**
 * Loads the share config (content and platform keys) of the share app id from the share server,
 * then opens the share dialog that ShowShareDialog had to put off.
 */
class ConfigLoadThread extends Thread {
	final ACShare owner;
	private final Activity activity;
	private final String appId;

	ConfigLoadThread(ACShare owner, Activity activity, String appId) {
		this.owner = owner;
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	public void run() {
		// ACShare sets the base only after starting this thread, and the constructor with app keys
		// not at all: the same default then
		String base = AdCacheUtil.baseUrl != null ? AdCacheUtil.baseUrl
				: System.getProperty("friendlay.server", "http://www.share-host.example") + "/";
		try {
			InputStream in = HttpUtil.requestGet(base + "share/config?appid=" + appId);
			if (in == null) {
				LogUtil.addErrorLog("share config not loaded");
				return;
			}
			AdCacheUtil.setConfigData(activity, Utils.convertStreamToString(in));
		} catch (Exception e) {
			LogUtil.addErrorLog("share config error = " + e);
			return;
		}
		if (owner.shareIsWaitting) {
			owner.handler.post(new Runnable() {
				public void run() {
					owner.shareIsWaitting = false;
					owner.ShowShareDialog();
				}
			});
		}
	}
}
