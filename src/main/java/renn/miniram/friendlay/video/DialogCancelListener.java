/*
 * On cancel, stops orientation tracking and clears the first-show flag so the countdown loop ends.
 * It then reports the close to the adapter and resets the seconds counter.
 */
package renn.miniram.friendlay.video;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	
	private ShowFullScreenDialog owner;
	
	DialogCancelListener(ShowFullScreenDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if(owner.orientationListener != null)
		{
			owner.orientationListener.disable();
		}
		if(owner.firstShow)
		{
			owner.firstShow = false;
		}
		if(owner.adapter != null)
		{
			// Passes true only for a nonzero countdown whose adCount is one past its seconds, for
			// example 5000 ms with adCount 6.
			if(owner.countdownMillis == 0 || owner.countdownMillis/1000 - owner.adCount != -1)
				owner.adapter.sendInterstitialCloseed(false);
			else
				owner.adapter.sendInterstitialCloseed(true);
		}
		owner.adCount = 0;
	}
	
}
