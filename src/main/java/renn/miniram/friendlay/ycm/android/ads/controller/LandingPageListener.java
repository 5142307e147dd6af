/*
 * Turns landing-page navigation events into tracking calls on the base controller. Close sends
 * 263, expand 264, unexpand 265, forward 266 and back 267. Both share callbacks have empty bodies,
 * and the int type argument is not stored.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.app.Activity;

import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;

final class LandingPageListener implements OnLandingPageListener {
    private AdBaseController baseController;

    public LandingPageListener(AdBaseController controller, int type) {
        this.baseController = controller;
    }

    public final void OnShare(Activity activity) {
    }

    public final void OnBack() {
        this.baseController.SendTrack(267);
    }

    public final void OnForward() {
        this.baseController.SendTrack(266);
    }

    public final void OnExpand() {
        this.baseController.SendTrack(264);
    }

    public final void OnUnExpand() {
        this.baseController.SendTrack(265);
    }

    public final void OnShareJSInit() {
    }

    public final void OnClose() {
        this.baseController.SendTrack(263);
    }
}
