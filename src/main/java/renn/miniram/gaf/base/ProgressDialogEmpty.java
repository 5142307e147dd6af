package renn.miniram.gaf.base;

import android.content.Context;

/**
 * Invisible dialog: a full-screen transparent window with nothing in it, which only keeps the
 * user's input from the screen below while it shows.
 */
public class ProgressDialogEmpty extends BaseDialog {

	public ProgressDialogEmpty(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
}
