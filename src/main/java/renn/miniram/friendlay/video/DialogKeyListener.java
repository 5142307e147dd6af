/*
 * Handles the Back key on the full-screen dialog by toggling tickCount. At 0, Back raises it to 1
 * and is consumed only if the adapter's onClickCloseButton returns true; otherwise the dialog's
 * default handling runs.
 */
package renn.miniram.friendlay.video;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener
{
	private ShowFullScreenDialog owner;
	
	DialogKeyListener(ShowFullScreenDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				if(owner.tickCount == 0)
				{
					owner.tickCount++;
					if(owner.adapter != null && owner.adapter.onClickCloseButton())
					{
						return true;
					}
					return false;
				}
				else
				{
					// A press sends both a down and an up event here, so the second of them finds
					// tickCount 1 and resets it.
					owner.tickCount = 0;
					return false;
				}
			}
			default:
			{
				owner.tickCount = 0;
				break;
			}
		}
		return false;
	}
	
}
