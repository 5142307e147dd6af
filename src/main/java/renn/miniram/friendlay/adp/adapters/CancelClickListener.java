/*
 * Dialog button listener that cancels the dialog on any button; the constructor argument is
 * ignored.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(FractalWebViewClient client) {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
