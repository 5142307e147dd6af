package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the own-inventory rich-media interstitial counts its click; the ad gets the touch. */
final class InterstitialTouchDownListener implements View.OnTouchListener {
	private final PublicCustomInterstitialAdapter adapter;

	InterstitialTouchDownListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.reportClick();
		}
		return false;
	}
}
