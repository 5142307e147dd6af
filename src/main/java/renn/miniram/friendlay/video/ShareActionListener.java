/*
 * Forwards share callbacks to the static landingPageListener. JS init calls OnShareJSInit without
 * the activity, while share passes the activity along. Both do nothing while the listener is null.
 */
package renn.miniram.friendlay.video;

import android.app.Activity;

import renn.miniram.friendlay.ycm.android.ads.listener.OnActionListener;

final class ShareActionListener implements OnActionListener {

	ShareActionListener(FriendlayWebView friendlayWebView) {
	}

	@Override
	public final void OnJSInit(Activity activity) {
		if (FriendlayWebView.landingPageListener != null) {
			FriendlayWebView.landingPageListener.OnShareJSInit();
		}
	}

	@Override
	public final void OnShare(Activity activity) {
		if (FriendlayWebView.landingPageListener != null) {
			FriendlayWebView.landingPageListener.OnShare(activity);
		}
	}
}
