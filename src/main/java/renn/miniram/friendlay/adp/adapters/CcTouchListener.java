package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/**
 * Click confirmation of the S2s banner: a tap (down, then up) on the ad does not open it but shows
 * (or hides) the confirm layer at the tap's place; the tap is eaten.
 */
final class CcTouchListener implements View.OnTouchListener {
	private final FriendlayS2sAdapter adapter;

	CcTouchListener(FriendlayS2sAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.touchDown = true;
			adapter.lastTouchX = event.getX();
			adapter.lastTouchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && adapter.touchDown) {
			adapter.touchDown = false;
			adapter.showTwoClickLayer((int) adapter.lastTouchX, (int) adapter.lastTouchY);
		}
		return true;
	}
}
