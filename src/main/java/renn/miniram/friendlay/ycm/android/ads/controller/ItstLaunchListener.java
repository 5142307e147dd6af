/*
 * Forwards the interstitial's close event to the controller listener as onCloseItst and does
 * nothing when no listener is registered.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstLaunchListener;

final class ItstLaunchListener implements AdItstLaunchListener {
    private AdItstController itstController;

    ItstLaunchListener(AdItstController controller) {
        this.itstController = controller;
    }

    public final void itstClose() {
        if (this.itstController.mControllerListener != null) {
            this.itstController.mControllerListener.onCloseItst();
        }
    }
}
