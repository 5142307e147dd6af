package renn.miniram.friendlay.ycm.android.ads.listener;

import android.app.Activity;

/**
 * Callbacks raised from the ad activity.
 */
public interface OnActionListener {
	
	/**
	 * 공유 버튼 Click시 발생
	 * @param adActivity
	 */
	public void OnShare(Activity adActivity);

	/**
	 * Called with the ad activity for JS initialisation.
	 */
	public void OnJSInit(Activity adActivity);
}
