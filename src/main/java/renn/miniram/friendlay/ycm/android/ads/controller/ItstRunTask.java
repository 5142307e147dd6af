/*
 * Requests a new interstitial when run, but only while the controller's isRun flag is set, so
 * clearing the flag stops further requests.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.base.RunContent;

final class ItstRunTask implements RunContent {
    private AdItstController itstController;

    ItstRunTask(AdItstController controller) {
        this.itstController = controller;
    }

    public final void run() {
        if (this.itstController.isRun) {
            this.itstController.request();
        }
    }
}
