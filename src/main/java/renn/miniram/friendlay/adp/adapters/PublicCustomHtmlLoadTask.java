package renn.miniram.friendlay.adp.adapters;

/** Posted to the UI thread: loads the own-inventory ad's HTML. */
final class PublicCustomHtmlLoadTask implements Runnable {
	private final PublicCustomAdapter adapter;
	private final String html;

	PublicCustomHtmlLoadTask(PublicCustomAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	@Override
	public void run() {
		adapter.loadHtml(html);
	}
}
