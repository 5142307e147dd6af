/*
 * Tracking events for a video ad: start, landing page, custom close and end.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

public interface AdVideoTrackListener {
	void onVideoStart();

	void onVideoOpenLandingPage();

	void onVideoCustomClose();

	void onVideoEnd();
}
