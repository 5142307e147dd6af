/*
 * Runnable that is posted to a handler and passes the ad HTML and its adapter to
 * MojivaAdapter.loadAdHtml.
 */
package renn.miniram.friendlay.adp.adapters;

final class MojivaLoadTask implements Runnable {
	private MojivaAdapter adapter;
	private String html;

	public MojivaLoadTask(MojivaAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public void run() {
		MojivaAdapter.loadAdHtml(adapter, html);
	}
}
