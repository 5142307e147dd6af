package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the own-inventory ad opens it (handleClick); the tap is eaten. */
class PublicCustomSecondTouchListener implements View.OnTouchListener {
	private final PublicCustomAdapter adapter;

	PublicCustomSecondTouchListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.handleClick();
		}
		return true;
	}
}
