package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/** Click confirmation: a tap on the ad shows (or hides) the confirm bar at the tap; it is eaten. */
final class PublicCustomAreaTouchListener implements View.OnTouchListener {
	private final PublicCustomAdapter adapter;

	PublicCustomAreaTouchListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.showClickOverlay((int) event.getX(), (int) event.getY());
		}
		return true;
	}
}
