/*
 * Adapts LbsTask's GPS listener to LbsThread: each location string received is passed to the
 * owning CallbackThread's tracker, with an empty second argument.
 */
package com.ixrilix.android.ads.cache;

import renn.miniram.friendlay.ycm.android.ads.base.LbsTask;

class ResponseCallback implements LbsTask.onGetGPSListener {
    final CallbackThread thread;

    ResponseCallback(CallbackThread thread1)
    {
        thread = thread1;
    }

    public void onGetGPSLac(String content) {
    	thread.tracker.notifyResult(content,"");
   
    }

}
