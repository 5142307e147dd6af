/*
 * Runs LbsTask.getGPS on its own thread, with a listener that hands the resulting LAC string to
 * lbsThread.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

final class GpsLacLookupThread extends Thread {
    final LbsThread lbsThread;
    private LbsTask lbsTask;

    GpsLacLookupThread(LbsThread lbsThread, LbsTask lbsTask) {
        this.lbsThread = lbsThread;
        this.lbsTask = lbsTask;
    }

    @Override
    public final void run() {
        this.lbsTask.getGPS(new GpsLacLookupListener(this));
    }
}
