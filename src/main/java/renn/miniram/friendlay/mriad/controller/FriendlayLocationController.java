package renn.miniram.friendlay.mriad.controller;

import android.content.Context;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;

/**
 * Location for a rich-media ad: none is handed out.
 */
public class FriendlayLocationController extends FriendlayController {

	public FriendlayLocationController(FriendlayRMWebView adView, Context context) {
		super(adView, context);
	}

	public boolean allowLocationServices() {
		return false;
	}

	@Override
	public void stopAllListeners() {
	}
}
