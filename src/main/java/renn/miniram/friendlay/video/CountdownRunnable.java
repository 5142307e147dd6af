/*
 * Posted each second to the main handler; it shows the whole seconds left, for example 4999 ms
 * shows 4, and at 999 ms or less it clears the first-show flag and closes the dialog.
 */
package renn.miniram.friendlay.video;

public final class CountdownRunnable implements Runnable
{
	private int remainingMillis;
	private ShowFullScreenDialog owner;
	
	public CountdownRunnable(ShowFullScreenDialog owner, int remainingMillis)
	{
		this.owner = owner;
		this.remainingMillis = remainingMillis;
	}
	
	@Override
	public final void run()
	{
		if (remainingMillis / 1000 > 0)
		{
			this.owner.countdownText.setText("广告将在" + remainingMillis / 1000 + "秒以后关闭");
		}
		else
		{
			owner.firstShow = false;
			owner.closeDialog();
		}
	}
}
