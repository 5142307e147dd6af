package renn.miniram.friendlay.adp.adapters;

/** Requests the own-inventory interstitial off the UI thread and renders it; no ad fails. */
final class PublicCustomRequestAdRunnable implements Runnable {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomRequestAdRunnable(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.publicCustom = adapter.fetchPublicCustom(adapter.getRation().key, adapter.getRation().type);
		if (adapter.publicCustom == null) {
			adapter.sendInterstitialRequestResult(false);
		} else {
			PublicCustomInterstitialAdapter.renderAd(adapter);
		}
	}
}
