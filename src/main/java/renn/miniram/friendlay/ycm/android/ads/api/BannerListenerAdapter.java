/*
 * Forwards banner controller events to the AdBannerListener stored on its AdView, passing that
 * view as the argument. The listener field is read on every event, so a null listener drops the
 * event.
 */
package renn.miniram.friendlay.ycm.android.ads.api;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerControllerListener;

final class BannerListenerAdapter implements AdBannerControllerListener {

    private AdView adView;

    BannerListenerAdapter(AdView banner) {
        adView = banner;
    }
    @Override
    public final void onBannerFailedToReceiveAd() {
        if (adView.mBannerListener != null) {
            adView.mBannerListener.onFailedToReceiveAd(adView);
        }
    }

    @Override
    public final void onBannerReceived() {
        if (adView.mBannerListener != null) {
            adView.mBannerListener.onReceiveAd(adView);
        }
    }

    @Override
    @Deprecated
    public final void onClickBanner() {
        if (adView.mBannerListener != null) {
            adView.mBannerListener.onClickBanner(adView);
        }
    }
}
