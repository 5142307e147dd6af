package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the S2s rich-media ad counts as its click; the view still gets the touch. */
final class RMTouchListener implements View.OnTouchListener {
	private final FriendlayS2sAdapter adapter;

	RMTouchListener(FriendlayS2sAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.handleClick();
		}
		return false;
	}
}
