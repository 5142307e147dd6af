/*
 * Declares callbacks for a landing page. OnShare receives the Activity; the other six take no
 * arguments.
 */
package renn.miniram.friendlay.ycm.android.ads.listener;

import android.app.Activity;

/**
 * Landing page Listener
 */
public interface OnLandingPageListener {
	public void OnForward();
	public void OnBack();
	public void OnClose();
	public void OnShare(Activity adActivity);
	public void OnShareJSInit();
	public void OnExpand();
	public void OnUnExpand();
}
