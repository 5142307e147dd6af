/*
 * Handles touches on the web page's toolbar icons and dispatches each icon's action by its view id
 * on release. On press it shows the pressed background; on release it restores the normal
 * background and runs the action. Navigation actions apply to whichever of the two web views
 * exist. Every event is consumed.
 */
package renn.miniram.friendlay.video;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import renn.miniram.friendlay.splash.FriendlaySplash;

final class NavButtonTouchListener implements View.OnTouchListener {
	private FriendlayWebView webView;

	public NavButtonTouchListener(FriendlayWebView webView) {
		this.webView = webView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Action 0 is ACTION_DOWN and action 1 is ACTION_UP; actions happen only on release.
		if (event.getAction() == 0) {
			((ImageView) v)
					.setBackgroundDrawable(this.webView.barBackgroundPressed);
		} else if (event.getAction() == 1) {
			((ImageView) v).setBackgroundDrawable(this.webView.barBackground);
			// With neither web view present, no action runs, including the close action for id 5.
			if ((this.webView.webView == null)
					&& (this.webView.adWebView == null))
				return true;
			// Ids: 1 back, 2 forward, 3 reload, 4 share, 5 close, 6 stop loading.
			int tag = v.getId();
			if (tag == 1) {
				if (this.webView.webView != null) {
					this.webView.webView.goBack();
				}
				if (this.webView.adWebView != null) {
					this.webView.adWebView.goBack();
				}
			} else if (tag == 2) {
				if (this.webView.webView != null) {
					this.webView.webView.goForward();
				}
				if (this.webView.adWebView != null) {
					this.webView.adWebView.goForward();
				}
			} else if (tag == 4) {
				this.webView.shareLink();
			} else if (tag == 3) {
				if (this.webView.webView != null) {
					this.webView.webView.reload();
				}
				if (this.webView.adWebView != null) {
					this.webView.adWebView.reload();
				}
			} else if (tag == 6) {
				if (this.webView.webView != null) {
					this.webView.webView.stopLoading();

					// Stopping a load changes what the toolbar should offer, so the matching
					// button set is refreshed.
					this.webView.refreshNavButtons();
				}
				if (this.webView.adWebView != null) {
					this.webView.adWebView.stopLoading();

					this.webView.refreshAdNavButtons();
				}
			} else if (tag == 5) {
				if ((FriendlaySplash.splashListener != null)
						&& (this.webView.isSplash)) {
					FriendlaySplash.splashListener.onSplashClose();
				}
				this.webView.finish();
			}

			return true;
		}
		return true;
	}
}
