/*
 * Runs SZEventListener's static dispatch for one listener on its own thread. Any Throwable it
 * throws is written to Android's error log instead of ending the thread uncaught.
 */
package cc.alretro.mobile.ads.lite.inner;

import android.util.Log;

import cc.alretro.mobile.ads.lite.SZEventListener;

public final class ListenerThread extends Thread
{

    private SZEventListener listener = null;

    public ListenerThread(SZEventListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        try
        {
            SZEventListener.dispatch(listener);
        } catch (Throwable throwable)
        {
            Log.e("Mobile_Ad_SDK", throwable.getMessage(), throwable);
        }
    }
}
