package com.ixrilix.android.ads.views;

import android.view.View;

/** The close button of a resized or expanded ad: the page's close. */
class CloseClickListener implements View.OnClickListener {
	final MraidActionHandler handler;

	CloseClickListener(MraidActionHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.adView.getMraidInterface().close();
	}
}
