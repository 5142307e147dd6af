/*
 * Starts a thread that fires the ad's display tracking URLs, then reports success with the
 * adapter's web view whether or not any URLs existed.
 */
package renn.miniram.friendlay.adp.adapters;

final class DisplayCountTask implements Runnable {
	private BeiJingMobileApiAdapter adapter;

	DisplayCountTask(BeiJingMobileApiAdapter BeiJingMobileApiAdapter) {
		this.adapter = BeiJingMobileApiAdapter;
	}

	public final void run() {
		if (this.adapter.ad != null
				&& this.adapter.ad.getDisplay_count().size() > 0) {
			new LoadUrlThread(this.adapter, this.adapter.ad.getDisplay_count()).start();
		}
		this.adapter.notifyAdResult(true, adapter.webView);
	}
}
