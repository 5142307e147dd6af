/*
 * Runs on the background thread that ShareDialog starts. It loads the id list through
 * ShareTargetUtil.loadIds, retrying once after AdCacheUtil.init when the result is null or empty,
 * and stores it as resolvedTargets. It then orders the targets with it, calls prepareShow and
 * sends message 1 to uiHandler. A null target list makes it do nothing.
 */
package com.ixrilix.android.ads.views;

import com.ixrilix.android.ads.util.AdCacheUtil;
import com.ixrilix.android.ads.util.ShareTargetUtil;

import java.util.List;

class ShareTargetLoader implements Runnable {
	
	final ShareDialog dialog;
	private final List targets;

	ShareTargetLoader(ShareDialog dialog, List shareItems) {
		this.dialog = dialog;
		this.targets = shareItems;
	}

	@Override
	public void run() {
		if (this.targets != null) {
			List shareItems = ShareTargetUtil.loadIds(this.targets,
					this.dialog.activity);
			if ((shareItems == null) || (shareItems.size() == 0)) {
				AdCacheUtil.init(this.dialog.activity);
				shareItems = ShareTargetUtil.loadIds(this.targets,
						this.dialog.activity);
			}
			this.dialog.resolvedTargets = shareItems;
			this.dialog.updateTargets(this.dialog.resolvedTargets, this.targets);

			this.dialog.prepareShow(this.dialog.statusBarHeight);
			this.dialog.uiHandler.sendEmptyMessage(1);
		}
	}
}
