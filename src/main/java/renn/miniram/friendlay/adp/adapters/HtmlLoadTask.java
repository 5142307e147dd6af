/*
 * A Runnable that hands its stored HTML string to FXrXaXcXtXaXlAdapter.showHtml on whichever
 * thread runs it.
 */
package renn.miniram.friendlay.adp.adapters;

final class HtmlLoadTask implements Runnable {

	private FXrXaXcXtXaXlAdapter adapter;
	private String html;

	public HtmlLoadTask(FXrXaXcXtXaXlAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}
	
	@Override
	public final void run(){
		adapter.showHtml(html);
	}
}
