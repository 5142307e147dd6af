/*
 * Runnable that is posted to a handler and passes the fetched markup and its adapter to
 * LeadboltAdapter.loadAdWebView.
 */
package renn.miniram.friendlay.adp.adapters;

final class LeadboltLoadTask implements Runnable {
	private LeadboltAdapter adapter;
	private String html;

	public LeadboltLoadTask(LeadboltAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public void run() {
		LeadboltAdapter.loadAdWebView(adapter, html);
	}
}
