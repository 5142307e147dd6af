package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the own-inventory rich-media ad counts its click; the ad still gets the touch. */
final class PublicCustomFirstTouchListener implements View.OnTouchListener {
	private final PublicCustomAdapter adapter;

	PublicCustomFirstTouchListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.countClick();
		}
		return false;
	}
}
