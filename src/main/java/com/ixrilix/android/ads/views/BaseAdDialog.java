package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;

/**
 * Base of the ad dialogs: the ad, its web view and the screen and window values the dialogs lay
 * out with (the interstitial and the full-screen dialog name them differently).
 */
public class BaseAdDialog extends Dialog {
	protected Context context;
	protected AdMaterial adData;
	protected AdWebView webView;
	/** The activity's requested orientation when the dialog was made. */
	protected int originalOrientation;

	protected int dialogWidth;
	protected int dialogHeight;
	protected int displayWidth;
	protected int displayHeight;
	protected int displayOrientation;
	protected WindowManager.LayoutParams savedWindowParams;

	protected DisplayMetrics displayMetrics;
	protected int screenWidth;
	protected int screenHeight;
	protected int orientation;
	protected int rawWidth;
	protected int rawHeight;
	protected WindowManager.LayoutParams originalWindowParams;

	public BaseAdDialog(Context context, AdMaterial adData) {
		super(context);
		this.context = context;
		this.adData = adData;
		if (context instanceof Activity) {
			originalOrientation = ((Activity) context).getRequestedOrientation();
		}
	}

	public void setConfig(AdEntity config) {
		if (webView != null) {
			webView.setAdRequest(config);
		}
	}
}
