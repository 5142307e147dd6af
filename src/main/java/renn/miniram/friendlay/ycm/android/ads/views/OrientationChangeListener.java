/*
 * Resizes an ExpandWebDialog when the ad web view reports an orientation change. It recomputes the
 * screen size the same way onCreate does and applies it to the root layout, the inner layout, the
 * web view and the window. The work is serialized on the dialog's oriObject lock and skipped until
 * all three views exist.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;

import renn.miniram.friendlay.ycm.android.ads.listener.AdOrientationChangeListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class OrientationChangeListener implements AdOrientationChangeListener {
	private ExpandWebDialog dialog;

	OrientationChangeListener(ExpandWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onOrientationChanged(int degrees) {
		
		synchronized(dialog.oriObject) {

			LogUtil.addLog("expandDialog onOrientationChanged");

			// These views stay null until the dialog's onCreate has run.
			if ((dialog.mainLayout != null) && (dialog.mLayout != null) && (dialog.mWebView != null)) {

				Rect rect = new Rect();
				Window window;
				if (dialog.mContext instanceof Activity) {
					window = ((Activity) dialog.mContext).getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(rect);
				}
				// Reads the metrics object captured in onCreate; the degrees argument is not used.
				dialog.mScreenWidth = dialog.mDisplay.widthPixels;
				dialog.mScreenHeight = (dialog.mDisplay.heightPixels - rect.top);
				dialog.mainLayout.getLayoutParams().width = dialog.mScreenWidth;
				dialog.mainLayout.getLayoutParams().height = dialog.mScreenHeight;
				dialog.mLayout.getLayoutParams().width = dialog.mScreenWidth;
				dialog.mLayout.getLayoutParams().height = dialog.mScreenHeight;
				dialog.mWebView.getLayoutParams().width = dialog.mScreenWidth;
				dialog.mWebView.getLayoutParams().height = dialog.mScreenHeight;
				dialog.getWindow().setLayout(dialog.mScreenWidth, dialog.mScreenHeight);
			}
		}
	}
}
