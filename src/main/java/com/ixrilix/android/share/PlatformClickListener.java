package com.ixrilix.android.share;

import renn.miniram.friendlay.ycm.android.ads.listener.OnPaltformListener;

import java.util.HashMap;

/**
 * A platform picked in the share dialog: shares the configured content there.
 */
class PlatformClickListener implements OnPaltformListener {
	final ACShare owner;

	PlatformClickListener(ACShare owner) {
		this.owner = owner;
	}

	@Override
	public boolean OnPaltformSelected(int paltformkey) {
		HashMap snsInfo = owner.getSnsInfo(paltformkey);
		return snsInfo != null && owner.Share(snsInfo);
	}
}
