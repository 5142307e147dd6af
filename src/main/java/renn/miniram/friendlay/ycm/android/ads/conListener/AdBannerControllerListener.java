/*
 * Callbacks a banner controller makes when an ad arrives, fails to arrive, or is clicked.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

public interface AdBannerControllerListener {
	void onBannerReceived();

	void onBannerFailedToReceiveAd();

	@Deprecated
	void onClickBanner();
}
