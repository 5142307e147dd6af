/*
 * Receives the LAC string from a GPS lookup and passes it, with an empty second argument, to the
 * retry thread's lbsThread.requestLbs.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

final class GpsLacRetryListener implements LbsTask.onGetGPSListener {
    private GpsLacRetryThread retryThread;

    GpsLacRetryListener(GpsLacRetryThread retryThread) {
        this.retryThread = retryThread;
    }

    @Override
    public final void onGetGPSLac(String lac) {
        this.retryThread.lbsThread.requestLbs(lac, "");
    }
}
