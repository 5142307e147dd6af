/*
 * Receives the LAC string from a GPS lookup and passes it, with an empty second argument, to the
 * owning thread's lbsThread.requestLbs.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

final class GpsLacLookupListener implements LbsTask.onGetGPSListener {
    private GpsLacLookupThread lookupThread;

    GpsLacLookupListener(GpsLacLookupThread lookupThread) {
        this.lookupThread = lookupThread;
    }

    @Override
    public final void onGetGPSLac(String lac) {
        this.lookupThread.lbsThread.requestLbs(lac, "");
    }
}
