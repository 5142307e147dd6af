package com.ixrilix.android.ads.views;

import com.ixrilix.android.ads.cache.AdController;

/** The full-screen ad's countdown: shows the seconds left, and closes the ad when it ends. */
class InterstitialCountDownTimer extends AdController {
	final AdDialog dialog;

	InterstitialCountDownTimer(AdDialog dialog, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.dialog = dialog;
	}

	@Override
	public void onTick(long millisUntilFinished, int percent) {
		dialog.countdownText.setText(" 广告剩余 " + ((millisUntilFinished + 999) / 1000) + " 秒 ");
	}

	@Override
	public void onFinish() {
		// the time is up: not a close before the end
		dialog.countdownSeconds = 0;
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
