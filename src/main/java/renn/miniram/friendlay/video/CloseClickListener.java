/*
 * Closes the owning dialog on a close-button click, but only when an adapter exists and its
 * onClickCloseButton returns false.
 */
package renn.miniram.friendlay.video;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener
{
	private ShowFullScreenDialog owner;
	
	CloseClickListener(ShowFullScreenDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v)
	{
		if(owner.adapter != null && !owner.adapter.onClickCloseButton())
		{
			owner.closeDialog();
		}
	}
	
}
