/*
 * Forwards each page change from the share pager to ShareDialog.updatePoints, so the indicator
 * dots follow the selected page.
 */
package com.ixrilix.android.ads.views;

class PointSelectListener implements PointListener {
	
	final ShareDialog owner;

	PointSelectListener(ShareDialog dialog) {
		this.owner = dialog;	
	}

	@Override
	public void onPageSelected(int index) {
		this.owner.updatePoints(index);
	}
}
