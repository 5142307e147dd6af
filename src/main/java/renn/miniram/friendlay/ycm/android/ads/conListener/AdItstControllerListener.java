/*
 * Callbacks for an interstitial ad: received or failed, displayed, closed and clicked.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

public interface AdItstControllerListener {
    void onReceivedItstAd();

    void onFailedToReceiveItstAd();

    void onDisplayItst();

    void onCloseItst();

    void onClickItst();
}
