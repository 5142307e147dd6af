/*
 * Callbacks for a full-screen ad's life: received or failed, displayed, finished, clicked, and
 * landing page started or ended.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

public interface AdFsControllerListener {

	void onFsReceived();

	void onFsFailedToReceiveAd();

	void onDisplayFullScreenAd();

	void onFinishFullScreenAd();

	void onClickFullScreenAd();

	void onStartFullScreenLandPage();

	void onEndFullScreenLandpage();
}
