package com.ixrilix.android.ads.views;

import android.view.View;

/** The interstitial's close button. */
class ExpandCloseClickListener implements View.OnClickListener {
	final ExpandAdDialog dialog;

	ExpandCloseClickListener(ExpandAdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
