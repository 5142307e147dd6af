/*
 * Treats each touch-down on the interstitial as a click. It notifies the listener, records where
 * the touch landed and how long after showing it came, and for image ads opens the target URL.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;

class FullScreenTouchListener implements AdOnTouchListener {
	final FullScreenController owner;

	FullScreenTouchListener(FullScreenController fullScreenController) {
		owner=fullScreenController;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (owner.listener != null) {
				owner.listener.onClickFullScreenAd();
			}
			// Position is stored as "x,y", for example "120.5,300.0". Delay is in milliseconds
			// since showTime.
			owner.clickPosition = String.valueOf(event.getX()) + "," + String.valueOf(event.getY());
			owner.clickDelay = String.valueOf(System.currentTimeMillis() - owner.showTime);
			// Only "img" material, matched in any case, opens the URL here. Other types record the
			// click data but open nothing from this listener.
			if (owner.material.getType().equalsIgnoreCase("img")) {
				owner.openUrl(owner.config.getTargetUrl());
			}
			break;
		default:
			break;
		} 
		// Returning false leaves the event unconsumed, so the view still gets it.
		return false;
	}
}
