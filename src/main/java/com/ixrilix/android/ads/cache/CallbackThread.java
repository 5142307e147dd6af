/*
 * Runs one location request off the caller's thread: run() asks the LbsTask for GPS data, and
 * ResponseCallback hands the result to the stored LbsThread.
 */
package com.ixrilix.android.ads.cache;

import renn.miniram.friendlay.ycm.android.ads.base.LbsTask;
import renn.miniram.friendlay.ycm.android.ads.base.LbsThread;

class CallbackThread extends Thread {
    private final LbsTask request;
    final LbsThread tracker;

    CallbackThread(LbsThread locationtracker, LbsTask request)
    {
        super();
        this.tracker = locationtracker;
        this.request = request;
    }

    public void run()
    {
        request.getGPS(new ResponseCallback(this));
    }
}
