package com.ixrilix.android.ads.views;

import android.view.View;

/** The close button of the player. */
class CloseButtonListener implements View.OnClickListener {
	final VideoPlayerDialog dialog;

	CloseButtonListener(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
