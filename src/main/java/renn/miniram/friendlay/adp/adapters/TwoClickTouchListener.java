package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/**
 * The confirm button of the S2s click-confirmation layer: a tap hides the layer and opens the ad's
 * landing page, which is its click.
 */
final class TwoClickTouchListener implements View.OnTouchListener {
	private final FriendlayS2sAdapter adapter;

	TwoClickTouchListener(FriendlayS2sAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.showTwoClickLayer(0, 0);
			adapter.openLanding(adapter.entity.getAd_url());
		}
		return true;
	}
}
