/*
 * Runnable that is posted to a handler and passes the ad HTML and its adapter to
 * MobFoxBannerApiAdapter.loadAdHtml.
 */
package renn.miniram.friendlay.adp.adapters;

final class MobFoxLoadTask implements Runnable {
	private MobFoxBannerApiAdapter adapter;
	private String html;

	public MobFoxLoadTask(MobFoxBannerApiAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public void run() {
		MobFoxBannerApiAdapter.loadAdHtml(adapter, html);
	}
}
