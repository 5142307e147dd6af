package com.ixrilix.android.ads.views;

import android.content.DialogInterface;

/** The ad's video player has closed: the ad goes on. */
class VideoDismissListener implements DialogInterface.OnDismissListener {
	final MraidActionHandler handler;

	VideoDismissListener(MraidActionHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.adView.onVideoEnded();
	}
}
