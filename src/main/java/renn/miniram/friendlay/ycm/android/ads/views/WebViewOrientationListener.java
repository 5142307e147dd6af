/*
 * Reports portrait and landscape switches to the AdWebView, filtering the constant angle callbacks
 * down to changes in configuration orientation.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.content.Context;
import android.view.OrientationEventListener;

final class WebViewOrientationListener extends OrientationEventListener {
	
	private AdWebView webView;
	
    WebViewOrientationListener(AdWebView webView,final Context context) {
		super(context);
		this.webView = webView;
	}

	@Override
    public final void onOrientationChanged(final int orientation) {
        final int new_orient = webView.context.getResources().getConfiguration().orientation;
        // lastOrientation is updated before onOrientationChange, so each new configuration is
        // reported once.
        if (new_orient != webView.lastOrientation) {
            synchronized(this) {
                webView.lastOrientation = new_orient;
                webView.onOrientationChange(new_orient);
            }
        }
    }
}
