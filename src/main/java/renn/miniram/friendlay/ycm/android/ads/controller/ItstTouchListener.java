/*
 * On each press of the interstitial, notifies the click listener and records the touch position
 * and delay since display in pst and dts. For image creatives it also follows the ad's click URL.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;

final class ItstTouchListener implements AdOnTouchListener {
    private AdItstController itstController;

    ItstTouchListener(AdItstController controller) {
        this.itstController = controller;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN; a press at (120.5, 40.0) stores pst as "120.5,40.0".
        if (event.getAction() == 0) {
            if (this.itstController.mControllerListener != null) {
                this.itstController.mControllerListener.onClickItst();
            }
            this.itstController.pst = event.getX() + "," + event.getY();
            this.itstController.dts = String.valueOf(System.currentTimeMillis() - this.itstController.beginShowTime);
            if (this.itstController.mAdMateriadl.getcType().equalsIgnoreCase("img")) {
                this.itstController.onClickItst(this.itstController.mData.getClickUrl());
            }
        }
        // Returning false lets the view handle the touch as well.
        return false;
    }
}
