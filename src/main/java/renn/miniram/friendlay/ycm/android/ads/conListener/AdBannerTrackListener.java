/*
 * Tracking events a banner reports: show, call, landing page, video, mail, SMS, calendar, picture,
 * resize, expand, and the in-area and out-area click confirm-or-cancel flow.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

public interface AdBannerTrackListener {

	void onBannerShow();

	void onBannerCall();

	void onBannerOpenLandingPage();

	void onBannerOpenVideo();

	void onBanneMail();

	void onBanneSms();

	void onBannerCreateCalendar();

	void onBannerStorePicture();

	void onBannerResize();

	void onBannerExpand();

	void onBannerInAreaClick();

	void onBannerOutAreaClick();

	void onBannerAreaClickConfirm();

	void onBannerAreaClickCancle();
}
