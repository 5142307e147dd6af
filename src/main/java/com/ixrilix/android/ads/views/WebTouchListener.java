package com.ixrilix.android.ads.views;

import android.view.MotionEvent;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;

/**
 * A touch on the banner: inside the clickable region (percent of the banner) it is a click, outside
 * it asks for confirmation; without a region every touch is a click.
 */
class WebTouchListener implements View.OnTouchListener {
	final AdBannerLayout owner;
	private final int width;
	private final int height;
	private final int x;
	private final int y;

	WebTouchListener(AdBannerLayout owner, AdMaterial material, int width, int height, int x, int y) {
		this.owner = owner;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (width > 0 && height > 0) {
				owner.handleRegionTouch(v, event, owner.calcRectOnScreen(x, y, width, height));
			} else if (owner.touchListener != null) {
				owner.touchListener.onTouch(v, event);
			}
		}
		return false;
	}
}
