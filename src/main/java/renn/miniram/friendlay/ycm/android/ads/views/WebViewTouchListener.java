package renn.miniram.friendlay.ycm.android.ads.views;

import android.view.MotionEvent;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;

/**
 * Touches on the banner: with a confirm area (percent of the web view) a touch outside it asks
 * for confirmation, otherwise every touch is a click. The web view still gets the touch.
 */
final class WebViewTouchListener implements View.OnTouchListener {
	private AdContentView owner;
	private int areaWidth;
	private int areaHeight;
	private int areaX;
	private int areaY;

	WebViewTouchListener(AdContentView owner, AdMaterial material, int areaWidth, int areaHeight, int areaX, int areaY) {
		this.owner = owner;
		this.areaWidth = areaWidth;
		this.areaHeight = areaHeight;
		this.areaX = areaX;
		this.areaY = areaY;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (areaWidth > 0 && areaHeight > 0) {
				owner.onAdTouchEvent(v, ev, owner.calcBtnClickArea(areaX, areaY, areaWidth, areaHeight));
			} else if (owner.mBannerTouchListener != null) {
				owner.mBannerTouchListener.onTouch(v, ev);
			}
		}
		return false;
	}
}
