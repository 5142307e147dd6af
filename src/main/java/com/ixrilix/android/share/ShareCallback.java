package com.ixrilix.android.share;

import com.ixrilix.android.share.ui.ShareToast;

/**
 * Passes the end of a share on to the ACShare's listener.
 */
class ShareCallback {
	final ACShare owner;

	ShareCallback(ACShare owner) {
		this.owner = owner;
	}

	void onShareFinish(boolean success, String platformId, String message) {
		ShareToast.hide();
		if (owner.mShareListener != null) {
			owner.mShareListener.onShareFinish(success, platformId, message);
		}
	}
}
