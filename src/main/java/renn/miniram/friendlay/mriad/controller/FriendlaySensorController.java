package renn.miniram.friendlay.mriad.controller;

import android.content.Context;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;

/**
 * Sensors for a rich-media ad: none are watched.
 */
public class FriendlaySensorController extends FriendlayController {

	public FriendlaySensorController(FriendlayRMWebView adView, Context context) {
		super(adView, context);
	}

	@Override
	public void stopAllListeners() {
	}
}
