package com.ixrilix.android.ads.views;

/** The page's requests to the full-screen dialog: 0 the supported sensors, 1 the SDK's info. */
class InterstitialHandler extends ExpandMessageHandler {
	InterstitialHandler(AdDialog dialog) {
		super(dialog);
	}
}
