package com.ixrilix.android.ads.cache;

class ResponseCallback implements ResponseListener {
    final CallbackThread thread;

    ResponseCallback(CallbackThread thread1)
    {
        thread = thread1;
    }

    public void onResponse(String content) {
    	thread.tracker.notifyResult(content,"");
   
    }

}
