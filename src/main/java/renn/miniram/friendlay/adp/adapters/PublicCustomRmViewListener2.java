package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;

/** Rich-media listener of the own-inventory banner: the ad's success or failure is the result. */
final class PublicCustomRmViewListener2 implements FriendlayRMWebView.FriendlayRmViewListener {
	private final PublicCustomAdapter adapter;

	PublicCustomRmViewListener2(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleRequest(String request) {
	}

	public void onAdFailure() {
		adapter.notifyAdResult(false, adapter.webView);
	}

	public void onAdStart() {
	}

	public void onAdStop() {
	}

	public void onAdSucceed() {
		adapter.notifyAdResult(true, adapter.webView);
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
