/*
 * Relays each of the five interstitial controller events to the AdInterstitialListener held by its
 * AdInterstitial, calling the method of the same name. The field is read at event time rather than
 * captured at construction. So a listener set after the controller started still receives later
 * events, and events arriving while it is null are dropped.
 */
package renn.miniram.friendlay.ycm.android.ads.api;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstControllerListener;

final class InterstitialListenerAdapter implements AdItstControllerListener {

    private AdInterstitial interstitial;

    InterstitialListenerAdapter(AdInterstitial itst) {
        interstitial = itst;
    }

    @Override
    public final void onClickItst() {
        if (interstitial.mItstListener != null) {
            interstitial.mItstListener.onClickItst();
        }
    }

    @Override
    public final void onCloseItst() {
        if (interstitial.mItstListener != null) {
            interstitial.mItstListener.onCloseItst();
        }
    }

    @Override
    public final void onDisplayItst() {
        if (interstitial.mItstListener != null) {
            interstitial.mItstListener.onDisplayItst();
        }
    }

    @Override
    public final void onFailedToReceiveItstAd() {
        if (interstitial.mItstListener != null) {
            interstitial.mItstListener.onFailedToReceiveItstAd();
        }
    }

    @Override
    public final void onReceivedItstAd() {
        if (interstitial.mItstListener != null) {
            interstitial.mItstListener.onReceivedItstAd();
        }
    }

}
