package renn.miniram.friendlay.adp.adapters;

/** Rich-media listener of the own-inventory banner: the ad's success or failure is the result. */
final class PublicCustomBannerRmViewListener extends RmAdListener {
	private final PublicCustomAdapter adapter;

	PublicCustomBannerRmViewListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public void onAdFailure() {
		adapter.notifyAdResult(false, adapter.webView);
	}

	public void onAdSucceed() {
		adapter.notifyAdResult(true, adapter.webView);
	}
}
