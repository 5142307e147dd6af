package com.ixrilix.android.ads.controller;

import android.app.Activity;

import com.ixrilix.android.ads.listener.AdEventListener;

/**
 * Sends the landing page's tracks: 263 closed, 264 expanded, 265 unexpanded, 266 forward, 267 back.
 */
class DismissListener implements AdEventListener {
	final AdBase owner;

	DismissListener(AdBase owner, int type) {
		this.owner = owner;
	}

	public void OnForward() {
		owner.handleActionEvent(266);
	}

	public void OnBack() {
		owner.handleActionEvent(267);
	}

	public void OnClose() {
		owner.handleActionEvent(263);
	}

	public void OnShare(Activity activity) {
	}

	public void OnShareJSInit() {
	}

	public void OnExpand() {
		owner.handleActionEvent(264);
	}

	public void OnUnExpand() {
		owner.handleActionEvent(265);
	}

	public void onActivityOpened(Activity activity) {
	}

	public void onActivityClosed() {
		OnClose();
	}

	public void onBackTouched() {
		OnBack();
	}
}
