package renn.miniram.friendlay.video;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener3 implements View.OnTouchListener
{
	
	private ShowInfoDialog owner;
	
	DismissTouchListener3(ShowInfoDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Dismisses on finger lift only. Returning false leaves the event to the view's own
		// handling.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			owner.dismissAndReport();
		}
		return false;
	}
	
}
