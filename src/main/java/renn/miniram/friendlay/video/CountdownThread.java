/*
 * While the first-show flag stays set, posts a countdown update each second and counts elapsed
 * seconds in adCount.
 */
package renn.miniram.friendlay.video;

public final class CountdownThread extends Thread
{
	private ShowFullScreenDialog owner;
	
	public CountdownThread(ShowFullScreenDialog owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		try
		{
			while (this.owner.firstShow)
			{
				try
				{
					// With countdownMillis 5000 the posts carry 5000, 4000, and so on down to 0,
					// which closes the dialog and clears the flag.
					owner.mainHandler.post(new CountdownRunnable(owner, this.owner.countdownMillis -  this.owner.adCount * 1000));
					this.owner.adCount++;
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e) {}
	}
	
}
