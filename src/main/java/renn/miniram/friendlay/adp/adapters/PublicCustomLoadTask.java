package renn.miniram.friendlay.adp.adapters;

/** Requests the own-inventory ad off the UI thread and builds it; no ad fails the request. */
final class PublicCustomLoadTask implements Runnable {
	private final PublicCustomAdapter adapter;

	PublicCustomLoadTask(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.publicCustom = adapter.requestPublicCustom(adapter.getRation().key, adapter.getRation().type);
		if (adapter.publicCustom == null) {
			adapter.notifyAdResult(false, null);
		} else {
			adapter.loadCustomAd();
		}
	}
}
