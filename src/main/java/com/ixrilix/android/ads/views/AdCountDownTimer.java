/*
 * Drives the video dialog's close-button countdown: each tick stores the whole seconds left in the
 * dialog, and when time runs out the hidden close button appears and the dialog becomes
 * cancelable, but only while it is still showing.
 */
package com.ixrilix.android.ads.views;

import android.view.View;

import com.ixrilix.android.ads.cache.AdController;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

 class AdCountDownTimer extends AdController {
    final VideoAdDialog dialog;
	public AdCountDownTimer(VideoAdDialog dialog, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.dialog=dialog;
	}

	@Override
	public void onFinish() {
		LogUtil.addLog("AdCountDownTimer onFinish");
		if (this.dialog.isShowing()) {
			this.dialog.closeButton.setVisibility(View.VISIBLE);
			this.dialog.setCancelable(true);
		}
	}

	@Override
	public void onTick(long millisUntilFinished, int percent) {
		// Integer division truncates, so 4500 ms left stores 4.
		this.dialog.countdownSeconds = (int)(millisUntilFinished/1000);
		 LogUtil.addLog("倒计时 onTick = "+this.dialog.countdownSeconds );

	}
}
