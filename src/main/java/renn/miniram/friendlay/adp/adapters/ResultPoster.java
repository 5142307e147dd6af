/*
 * Runnable posted to a handler so that showBanner runs on that handler's thread for the target
 * adapter.
 */
package renn.miniram.friendlay.adp.adapters;

final class ResultPoster implements Runnable
{
	private AnMobAPIAdapter target;

	public ResultPoster(AnMobAPIAdapter enclosingAdapter,
			AnMobAPIAdapter adapter) {
		this.target = adapter;
	}

	@Override
	public final void run()
	{
		this.target.showBanner();
	}
}
