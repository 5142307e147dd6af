/*
 * Maps each interstitial tracking callback to a fixed track type and passes it unchanged to the
 * controller's SendTrack. Show sends 65. Landing page, call, mail, SMS, video, calendar, custom
 * close and picture storage send 66 through 73, in that order. These numbers are the only link to
 * SendTrack's handling.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;

final class ItstTrackListener implements AdItstTrackListener {
    private AdItstController itstController;

    ItstTrackListener(AdItstController controller) {
        this.itstController = controller;
    }

    public final void onItstShow() {
        this.itstController.SendTrack(65);
    }

    public final void onItstOpenLandingPage() {
        this.itstController.SendTrack(66);
    }

    public final void onItstCall() {
        this.itstController.SendTrack(67);
    }

    public final void onItstMail() {
        this.itstController.SendTrack(68);
    }

    public final void onItstSms() {
        this.itstController.SendTrack(69);
    }

    public final void onItstOpenVideo() {
        this.itstController.SendTrack(70);
    }

    public final void onItstCreateCalendar() {
        this.itstController.SendTrack(71);
    }

    public final void onItstCustomClose() {
        this.itstController.SendTrack(72);
    }

    public final void onItstStorePicture() {
        this.itstController.SendTrack(73);
    }
}
