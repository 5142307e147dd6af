/*
 * Reacts to orientation sensor events by reading the activity's configuration orientation rather
 * than the sensor angle, which is ignored. When that value differs from the one recorded on the
 * owning dialog, it records the new value and sets the dialog's horizontal flag. It then repeats
 * the dialog's last layout call using the saved parameters. Orientations other than landscape or
 * portrait leave the flag unchanged.
 */
package renn.miniram.friendlay.video;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import renn.miniram.friendlay.util.L;

final class AdOrientationListener extends OrientationEventListener
{
	private ShowFullScreenDialog owner;
	
	AdOrientationListener(ShowFullScreenDialog owner, Context context)
	{
		super(context);
		this.owner = owner;
	}
	
	@Override
	public final void onOrientationChanged(int arg0)
	{
		int orientation = this.owner.activity.getResources().getConfiguration().orientation;
		// Sensor events fire often; this early return stops events with an unchanged configuration
		// from laying the dialog out again.
		if (orientation == this.owner.lastOrientation)
		{
			return;
		}
		synchronized (this)
		{
			this.owner.lastOrientation = orientation;
			L.d("AdsMOGO SDK", "Dialog Orientation Changed");
			if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				owner.isHorizontal = true;
			}
			else if(orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				owner.isHorizontal = false;
			}
			// Resizes only with an adapter present and parameters saved by an earlier
			// showFullAdDialog call with isUpdate.
			if(this.owner.adapter != null && this.owner.savedIsUpdate)
				this.owner.showFullAdDialog(this.owner.savedView, this.owner.savedFill, this.owner.savedWidth, this.owner.savedHeight, this.owner.savedIsUpdate);
		}
	}
}
