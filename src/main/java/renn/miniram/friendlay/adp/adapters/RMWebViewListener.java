package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;
import renn.miniram.friendlay.util.L;

/** Rich-media listener of the S2s banner: the ad's success or failure ends the request. */
final class RMWebViewListener implements FriendlayRMWebView.FriendlayRmViewListener {
	private final FriendlayS2sAdapter adapter;

	RMWebViewListener(FriendlayS2sAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleRequest(String request) {
		L.d("AdsMOGO SDK", "s2s Rm handleRequest " + request);
	}

	public void onAdFailure() {
		adapter.finishRequest(false, adapter.webView, false);
	}

	public void onAdStart() {
	}

	public void onAdStop() {
	}

	public void onAdSucceed() {
		adapter.finishRequest(true, adapter.webView, false);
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
