package com.ixrilix.android.ads.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The confirm mask over the banner: a touch on the confirm button is the click, any other touch
 * cancels; the mask hides either way.
 */
class ContainerTouchListener implements View.OnTouchListener {
	final AdBannerLayout owner;

	ContainerTouchListener(AdBannerLayout owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Rect button = new Rect();
			owner.closeButton.getGlobalVisibleRect(button);
			boolean confirmed = button.contains((int) event.getRawX(), (int) event.getRawY());
			if (owner.adStateListener != null) {
				if (confirmed) {
					owner.adStateListener.onBannerAreaClickConfirm();
				} else {
					owner.adStateListener.onBannerAreaClickCancle();
				}
			}
			owner.maskLayout.setVisibility(View.GONE);
			if (confirmed && owner.touchListener != null) {
				owner.touchListener.onTouch(v, event);
			}
		}
		return true;
	}
}
