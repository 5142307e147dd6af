package com.ixrilix.android.share.util;

import android.app.Activity;

import com.ixrilix.android.share.ACShare;
import com.ixrilix.android.share.ShareManager;

import java.io.File;
import java.util.HashMap;

/**
 * A share started by an ad's page: to the platform with this id, with the ad's title, text and link,
 * and its image when one is kept (flag 1 shares the image itself).
 */
public final class ShareUtil {
	public static boolean share(Activity activity, String appKey, int platformId, String title, String content, int flag,
			String imagePath, String url) {
		HashMap snsInfo = new HashMap();
		snsInfo.put(ACShare.SNS_ID, String.valueOf(platformId));
		snsInfo.put(ACShare.SNS_APP_KEY, appKey);
		snsInfo.put(ACShare.SNS_SHARE_TITLE, title);
		snsInfo.put(ACShare.SNS_SHARE_TEXT, content);
		snsInfo.put(ACShare.SNS_SHARE_URL, url);
		boolean image = imagePath != null && new File(imagePath).exists();
		snsInfo.put(ACShare.SNS_SHARE_TYPE, flag == 1 && image ? ACShare.SNS_TYPE_IMAGE : ACShare.SNS_TYPE_HTML);
		snsInfo.put(ACShare.SNS_SHARE_THUMBNAIL, image ? imagePath : "");
		return ShareManager.getInstance().share(ACShare.checkSnsInfo(snsInfo), activity);
	}
}
