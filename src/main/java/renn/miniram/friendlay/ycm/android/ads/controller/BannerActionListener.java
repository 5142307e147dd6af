/*
 * OnActionListener for banners. Its constructor ignores its arguments, and both OnJSInit and
 * OnShare are empty, so JS-init and share actions from the content view do nothing here.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.app.Activity;

import renn.miniram.friendlay.ycm.android.ads.listener.OnActionListener;

final class BannerActionListener implements OnActionListener {

	public BannerActionListener(AdBannerController controller,int adType) {
		
	}

	@Override
	public final void OnJSInit(Activity activity) {
		
	}

	@Override
	public final void OnShare(Activity activity) {
		
	}
	
}
