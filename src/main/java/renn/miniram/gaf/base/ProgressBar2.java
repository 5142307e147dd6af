package renn.miniram.gaf.base;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Light progress dialog: a small spinner in the middle of a full-screen translucent window, which
 * takes all input while it shows.
 */
public class ProgressBar2 extends BaseDialog {

	public ProgressBar2(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
