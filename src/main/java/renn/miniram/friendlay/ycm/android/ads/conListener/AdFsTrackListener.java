/*
 * Tracking events for a full-screen ad: shown, landing page opened, ended, custom close.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

public interface AdFsTrackListener {
	void onFsShow();

	void onFsOpenLadingPage();

	void onFsEnd();

	void onFsCustomClose();
}
