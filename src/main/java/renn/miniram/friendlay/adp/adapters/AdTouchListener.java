/*
 * Reports a click to the interstitial adapter when a touch begins on the view this listener is
 * attached to.
 */
package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener {
	private BeiJingMobileInterstitialApiAdapter adapter;

	AdTouchListener(BeiJingMobileInterstitialApiAdapter BeiJingMobileInterstitialApiAdapter) {
		this.adapter = BeiJingMobileInterstitialApiAdapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			this.adapter.reportClick();
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally after
		// the click is reported.
		return false;
	}
}
