/*
 * Marks a banner as shown once its web view finishes loading: it fires the show tracking callback,
 * then stamps the controller's show start time.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;

final class BannerLoadedListener implements AdWebViewLoadedListener {
    private AdBannerController bannerController;

    BannerLoadedListener(AdBannerController controller) {
        this.bannerController = controller;
    }

    public final void onWebViewLoadFinished() {
        if (this.bannerController.mAdBannerTrackListener != null) {
            this.bannerController.mAdBannerTrackListener.onBannerShow();
        }
        // BannerTouchListener later subtracts this value to compute the dts touch delay.
        this.bannerController.beginShowTime = System.currentTimeMillis();
    }
}
