/*
 * Closes the download confirmation dialog without starting a download or reporting a click.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener{
	CancelDownloadListener(AduuWebViewClient parent){
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
