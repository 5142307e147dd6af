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
		// Acts on finger lift only: dismisses the dialog and starts the download. Returning false
		// lets the view see the event.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			ShowInfoDialog.startDownload(owner);
		}
		return false;
	}
	
}
