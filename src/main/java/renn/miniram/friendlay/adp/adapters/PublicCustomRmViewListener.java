package renn.miniram.friendlay.adp.adapters;

/** Rich-media listener of the own-inventory interstitial: ready, failed, and its own close. */
final class PublicCustomRmViewListener extends RmAdListener {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomRmViewListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public void onAdFailure() {
		adapter.sendInterstitialRequestResult(false);
	}

	public void onAdSucceed() {
		adapter.onRequestSuccess();
	}

	@Override
	public boolean onDefaultClose() {
		adapter.notifyClosed();
		return false;
	}
}
