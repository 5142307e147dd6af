package com.ixrilix.android.share.util;

import com.ixrilix.android.share.ACShare;

/**
 * The platforms' names shown under their icons.
 */
public final class ShareNameUtil {
	public static String getChineseName(int id) {
		switch (id) {
			case ACShare.ID_WECHAT:
				return "微信好友";
			case ACShare.ID_WECHAT_GROUP:
				return "微信朋友圈";
			case ACShare.ID_QQ_FRIEND:
				return "QQ好友";
			case ACShare.ID_QQ_ZONE:
				return "QQ空间";
			case ACShare.ID_SINA_WEIBO:
				return "新浪微博";
			case ACShare.ID_MAIL:
				return "邮件";
			case ACShare.ID_MESSAGE:
				return "短信";
			default:
				return "";
		}
	}
}
