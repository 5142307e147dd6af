package com.ixrilix.android.share;

import android.app.Activity;

import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;
import com.ixrilix.android.share.adapter.sdk.MailAdapter;
import com.ixrilix.android.share.adapter.sdk.QqFriendSdkAdapter;
import com.ixrilix.android.share.adapter.sdk.WXFriendSdkAdapter;
import com.ixrilix.android.share.adapter.sdk.WXGroupSdkAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands a share to the adapter of its platform (the SNSID entry) and its end to the callback.
 */
public final class ShareManager {
	private static final ShareManager instance = new ShareManager();
	private ShareCallback callback;

	public static ShareManager getInstance() {
		return instance;
	}

	/** The platforms that have an adapter. */
	public static List getPlatformIds() {
		List ids = new ArrayList();
		ids.add(Integer.valueOf(ACShare.ID_WECHAT));
		ids.add(Integer.valueOf(ACShare.ID_WECHAT_GROUP));
		ids.add(Integer.valueOf(ACShare.ID_QQ_FRIEND));
		ids.add(Integer.valueOf(ACShare.ID_MAIL));
		return ids;
	}

	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}

	public boolean share(HashMap snsInfo, Activity activity) {
		IxrilixBaseAdapter adapter;
		switch (Integer.parseInt(String.valueOf(snsInfo.get(ACShare.SNS_ID)))) {
			case ACShare.ID_WECHAT:
				adapter = new WXFriendSdkAdapter(activity, snsInfo);
				break;
			case ACShare.ID_WECHAT_GROUP:
				adapter = new WXGroupSdkAdapter(activity, snsInfo);
				break;
			case ACShare.ID_QQ_FRIEND:
				adapter = new QqFriendSdkAdapter(activity, snsInfo);
				break;
			case ACShare.ID_MAIL:
				adapter = new MailAdapter(activity, snsInfo);
				break;
			default:
				return false;
		}
		adapter.startShare();
		return true;
	}

	/** Called by the adapters when a share has ended. */
	public void finish(boolean success, String platformId, String message) {
		if (callback != null) {
			callback.onShareFinish(success, platformId, message);
		}
	}
}
