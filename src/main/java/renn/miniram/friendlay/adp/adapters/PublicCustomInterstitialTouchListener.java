package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the playing video ad opens it; the video pauses and resumes when the app comes back. */
final class PublicCustomInterstitialTouchListener implements View.OnTouchListener {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomInterstitialTouchListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && adapter.handleClick()) {
			adapter.PauseVideo();
			PublicCustomInterstitialAdapter.markResumePending(adapter, true);
		}
		return true;
	}
}
