package com.ixrilix.android.share.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The share SDK's notices: a toast, or with withProgress a spinner that stays until hide().
 * Callable from any thread.
 */
public final class ShareToast {
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static ProgressDialog progress;

	public static void show(final String text, final Activity activity, final int duration, final boolean withProgress) {
		main.post(new Runnable() {
			public void run() {
				dismiss();
				if (withProgress) {
					progress = ProgressDialog.show(activity, null, text, true, true);
				} else {
					// duration is Toast.LENGTH_SHORT/LONG or a time in ms
					boolean longer = duration == Toast.LENGTH_LONG || duration > 2000;
					Toast.makeText(activity, text, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public static void hide() {
		main.post(new Runnable() {
			public void run() {
				dismiss();
			}
		});
	}

	private static void dismiss() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = null;
	}
}
