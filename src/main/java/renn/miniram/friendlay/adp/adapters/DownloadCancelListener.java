/*
 * Negative-button handler for the download dialog: it only cancels the dialog and does not keep
 * the listener it is given.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {

    DownloadCancelListener(S2sEventListener listener) {
        /* empty constructor */
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
