package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the own-inventory html interstitial opens it; the tap is eaten. */
final class InterstitialTouchUpListener implements View.OnTouchListener {
	private final PublicCustomInterstitialAdapter adapter;

	InterstitialTouchUpListener(PublicCustomInterstitialAdapter adapter) {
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
