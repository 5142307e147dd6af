package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;

/**
 * A rich-media ad's listener that only cares for the ad's success and failure: requests, start,
 * stop, expand and resize are left to the ad's own view.
 */
abstract class RmAdListener implements FriendlayRMWebView.FriendlayRmViewListener {
	public void handleRequest(String request) {
	}

	public void onAdStart() {
	}

	public void onAdStop() {
	}

	public boolean onDefaultClose() {
		return false;
	}

	public boolean onExpand() {
		return false;
	}

	public boolean onExpandClose() {
		return false;
	}

	public boolean onResize() {
		return false;
	}

	public boolean onResizeClose() {
		return false;
	}
}
