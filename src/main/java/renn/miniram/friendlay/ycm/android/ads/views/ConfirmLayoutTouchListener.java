package renn.miniram.friendlay.ycm.android.ads.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The confirm overlay: a touch on its button confirms the click, any other touch cancels it.
 */
final class ConfirmLayoutTouchListener implements View.OnTouchListener {
	private AdContentView owner;

	ConfirmLayoutTouchListener(AdContentView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect button = new Rect();
			owner.mConfirmButton.getGlobalVisibleRect(button);
			boolean confirmed = button.contains((int) ev.getRawX(), (int) ev.getRawY());
			if (owner.mBannerTrackListener != null) {
				if (confirmed) {
					owner.mBannerTrackListener.onBannerAreaClickConfirm();
				} else {
					owner.mBannerTrackListener.onBannerAreaClickCancle();
				}
			}
			owner.mConfirmLayout.setVisibility(View.GONE);
			if (confirmed && owner.mBannerTouchListener != null) {
				owner.mBannerTouchListener.onTouch(v, ev);
			}
		}
		return true;
	}
}
