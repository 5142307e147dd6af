/*
 * Close-button click handler that only runs the dialog's current dismiss runnable, read at click
 * time; with no options or no runnable the click does nothing.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private ExpandWebDialog dialog;

    DismissClickListener(ExpandWebDialog dialog) {
    	this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if ((dialog.mOptions != null) && (dialog.mOptions.dismissRunnable != null))
        	dialog.mOptions.dismissRunnable.run();
    }
}
