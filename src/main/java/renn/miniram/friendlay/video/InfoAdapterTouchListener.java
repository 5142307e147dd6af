package renn.miniram.friendlay.video;

import android.view.MotionEvent;
import android.view.View;

final class InfoAdapterTouchListener implements View.OnTouchListener
{
	
	private ShowInfoDialog owner;
	
	InfoAdapterTouchListener(ShowInfoDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Acts on finger lift only. It stops the countdown, then reports the click and opens the
		// link. Returning false lets the view see the event.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			owner.stopCountdown();
			if(owner.adapter != null)
			{
				this.owner.adapter.reportClick();
				this.owner.adapter.openAdLink();
			}
		}
		return false;
	}
	
}
