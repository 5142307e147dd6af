package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;

/** Rich-media listener of the own-inventory interstitial: ready, failed, and its own close. */
final class PublicCustomRmViewListener implements FriendlayRMWebView.FriendlayRmViewListener {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomRmViewListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleRequest(String request) {
	}

	public void onAdFailure() {
		adapter.sendInterstitialRequestResult(false);
	}

	public void onAdStart() {
	}

	public void onAdStop() {
	}

	public void onAdSucceed() {
		adapter.onRequestSuccess();
	}

	public boolean onDefaultClose() {
		adapter.notifyClosed();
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
