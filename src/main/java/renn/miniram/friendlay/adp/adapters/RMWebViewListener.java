package renn.miniram.friendlay.adp.adapters;

/** Rich-media listener of the S2s banner: the ad's success or failure ends the request. */
final class RMWebViewListener extends RmAdListener {
	private final FriendlayS2sAdapter adapter;

	RMWebViewListener(FriendlayS2sAdapter adapter) {
		this.adapter = adapter;
	}

	public void onAdFailure() {
		adapter.finishRequest(false, adapter.webView, false);
	}

	public void onAdSucceed() {
		adapter.finishRequest(true, adapter.webView, false);
	}
}
