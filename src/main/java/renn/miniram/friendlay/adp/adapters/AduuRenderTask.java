/*
 * Passes content to the adapter's renderContent when run, so rendering can be queued on another
 * thread's handler.
 */
package renn.miniram.friendlay.adp.adapters;

final class AduuRenderTask implements Runnable{
	private AXdXuXuAdapter adapter;
	private String content;
	public AduuRenderTask(AXdXuXuAdapter parent,String content){
		this.adapter = parent;
		this.content = content;
	}
	@Override
	public void run() {
		adapter.renderContent(content);
	}
}
