package renn.miniram.friendlay.adp.adapters;

final class DisplayCountTask implements Runnable {
	private BeiJingMobileApiAdapter adapter;

	DisplayCountTask(BeiJingMobileApiAdapter BeiJingMobileApiAdapter) {
		this.adapter = BeiJingMobileApiAdapter;
	}

	public final void run() {
		if (this.adapter.adInfo != null
				&& this.adapter.adInfo.getDisplay_count().size() > 0) {
			new LoadUrlThread(this.adapter, this.adapter.adInfo.getDisplay_count()).start();
		}
		BeiJingMobileApiAdapter.notifyResult(this.adapter, true, adapter.adView);
	}
}
