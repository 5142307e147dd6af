/*
 * Runs a share off the calling thread. It looks up the ad's cached info to get its app key, then
 * calls ShareUtil with the activity, ad id, texts, flag, cached share image for the ad type, and
 * URL.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;

import com.ixrilix.android.ads.util.AdCacheUtil;
import com.ixrilix.android.share.util.ShareUtil;

import java.util.Map;

class ShareThread extends Thread {
	final AdBase owner;
	String adId = null;
	String shareUrl = null;
	int adType = 0;

	String shareTitle = "";
	String shareContent = "";
	int shareFlag;

	public ShareThread(AdBase owner, String adId, String url, int adType,
			String shareTitle, String shareContent, int flag) {
		this.owner = owner;
		this.adId = adId;
		this.shareUrl = url;
		this.adType = adType;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		shareFlag = flag;
	}

	@Override
	public void run() {
		// Sharing needs an Activity; with any other context the thread ends without sharing.
		if (owner.context instanceof Activity) {
			Map<?, ?> map = AdCacheUtil.getAdInfo(adId, true);
			String appKey = (String) map.get("AppKey");
			// adId must be decimal integer text. It is parsed twice, and a non-numeric id throws
			// NumberFormatException out of run.
			ShareUtil.share((Activity) owner.context, appKey,
					Integer.parseInt(adId), shareTitle, shareContent,
					shareFlag, AdCacheUtil.getShareImagePath(Integer
							.parseInt(adId), adType), shareUrl);
		}
	}

}
