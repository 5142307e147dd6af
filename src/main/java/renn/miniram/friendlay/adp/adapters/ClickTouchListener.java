/*
 * Touch listener that counts an interstitial click once per gesture, on ACTION_DOWN (action 0),
 * and never consumes the event.
 */
package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ClickTouchListener implements View.OnTouchListener {
	private FriendlayItlAdapter adapter;

	ClickTouchListener(FriendlayItlAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onTouch(View view, MotionEvent touchEv) {
		if (touchEv.getAction() == 0)
			adapter.sendInterstitialClickCount();
		return false;
	}
}
