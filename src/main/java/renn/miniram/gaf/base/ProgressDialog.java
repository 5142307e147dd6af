package renn.miniram.gaf.base;

import android.content.Context;

import renn.miniram.friendlay.R;

/**
 * Blocking progress dialog: a full-screen translucent window with a spinner in the middle, which
 * takes all input while it shows.
 */
public class ProgressDialog extends BaseDialog {

	public ProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog2);
	}
}
