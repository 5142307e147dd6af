/*
 * When the interstitial web view finishes loading, reports the show to the track listener and
 * tells the controller listener the ad is displayed. It then records the show start time that
 * ItstTouchListener subtracts to get dts.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;

final class ItstLoadedListener implements AdWebViewLoadedListener {
    private AdItstController itstController;

    ItstLoadedListener(AdItstController controller) {
        this.itstController = controller;
    }

    public final void onWebViewLoadFinished() {
        if (this.itstController.mAdItstTrackListener != null) {
            this.itstController.mAdItstTrackListener.onItstShow();
        }
        if (this.itstController.mControllerListener != null) {
            this.itstController.mControllerListener.onDisplayItst();
        }
        this.itstController.beginShowTime = System.currentTimeMillis();
    }
}
