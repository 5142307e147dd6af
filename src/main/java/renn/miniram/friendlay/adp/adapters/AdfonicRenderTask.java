/*
 * Passes fetched ad HTML to the adapter's renderContent when run, so the fetch task can queue
 * rendering on the web view's handler.
 */
package renn.miniram.friendlay.adp.adapters;

final class AdfonicRenderTask implements Runnable{
	private AXdXfXoXnXiXcAdapter adapter;
	private String content;
	public AdfonicRenderTask(AXdXfXoXnXiXcAdapter parent,String content){
		this.adapter = parent;
		this.content = content;
	}
	@Override
	public void run() {
		adapter.renderContent(content);
	}
	
}
