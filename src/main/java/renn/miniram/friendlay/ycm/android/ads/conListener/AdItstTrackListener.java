/*
 * Tracking events an interstitial reports: shown, landing page, call, SMS, mail, calendar, stored
 * picture, video and custom close.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

public interface AdItstTrackListener {
    void onItstShow();

    void onItstOpenLandingPage();

    void onItstCall();

    void onItstSms();

    void onItstMail();

    void onItstCreateCalendar();

    void onItstStorePicture();
    
    void onItstOpenVideo();
    
    void onItstCustomClose();
}
