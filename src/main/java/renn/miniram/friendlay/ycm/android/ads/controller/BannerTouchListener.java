/*
 * Records where a banner was first pressed and how long after display, and notifies the controller
 * listener of the click. For image creatives it also follows the ad's click URL directly. It never
 * consumes the touch.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class BannerTouchListener implements AdOnTouchListener {
    private AdBannerController bannerController;

    BannerTouchListener(AdBannerController controller) {
        this.bannerController = controller;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        LogUtil.addLog("banner ontouch");
        // Action 0 is MotionEvent.ACTION_DOWN, so each press is handled once and not again on move
        // or up.
        if (event.getAction() == 0) {
            this.bannerController.pst = event.getX() + "," + event.getY();
            // Milliseconds since beginShowTime, which BannerLoadedListener sets; a touch 1500 ms
            // after load stores "1500".
            this.bannerController.dts = String.valueOf(System.currentTimeMillis() - this.bannerController.beginShowTime);
            if (this.bannerController.mControllerListener != null) {
                this.bannerController.mControllerListener.onClickBanner();
            }
            if (this.bannerController.mAdMateriadl != null && "img".equalsIgnoreCase(this.bannerController.mAdMateriadl.getcType()) && this.bannerController.mData != null) {
                this.bannerController.onClickBanner(this.bannerController.mData.getClickUrl());
            }
        }
        // Returning false leaves the event unconsumed, so the view still processes the touch
        // itself.
        return false;
    }
}
