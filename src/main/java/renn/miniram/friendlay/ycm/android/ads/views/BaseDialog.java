/*
 * Base dialog for ad content that keeps the host context, the ad material and a web view that
 * subclasses set, and records the orientation an Activity host had requested at construction.
 * setMdata hands entity data to that web view once it exists.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;

public class BaseDialog extends Dialog{
	protected Context mContext;
	protected DisplayMetrics mDisplay;
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected int mContextOrientation = 0; 
	protected int mRequestScreenWidth = 0;
	protected int mRequestScreenHeight = 0;
	protected int mRequestOrientation = 0;

	protected AdMaterial mAdMaterial;
	protected AdWebView mWebView;
	protected WindowManager.LayoutParams oldWinLayoutParam;

	public BaseDialog(Context context, AdMaterial mat) {
		super(context);
		this.mContext = context;
		this.mAdMaterial = mat;

		// Only an Activity exposes a requested orientation; other contexts leave it at 0.
		if (context instanceof Activity) {
			mContextOrientation = ((Activity) context).getRequestedOrientation();
		}

	}
	
	public void setMdata(AdEntity data){
		if(mWebView != null){
			mWebView.setmData(data);
		}
	}
}
