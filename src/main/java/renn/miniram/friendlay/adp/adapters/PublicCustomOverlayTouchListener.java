package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/** The button of the confirm bar: a tap hides the bar and opens the ad. */
final class PublicCustomOverlayTouchListener implements View.OnTouchListener {
	private final PublicCustomAdapter adapter;

	PublicCustomOverlayTouchListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.showClickOverlay(0, 0);
			adapter.handleClick();
		}
		return true;
	}
}
