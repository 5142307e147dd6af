package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;

/** Cancel of the download question. */
final class PublicCustomDialogCancel implements DialogInterface.OnClickListener {
	PublicCustomDialogCancel(PublicCustomAdapter adapter) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
