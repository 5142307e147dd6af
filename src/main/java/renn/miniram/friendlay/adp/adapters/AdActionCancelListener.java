/*
 * Dialog button handler whose only action is cancelling the dialog it is attached to.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;

final class AdActionCancelListener implements DialogInterface.OnClickListener
{
	AdActionCancelListener(AdActionListener listener)
	{
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
