package com.ixrilix.android.ads.cache;

class CallbackThread extends Thread {
    private final Requester request;
    final LocationTracker tracker;

    CallbackThread(LocationTracker locationtracker, Requester request)
    {
        super();
        this.tracker = locationtracker;
        this.request = request;
    }

    public void run()
    {
        request.request(new ResponseCallback(this));
    }
}
