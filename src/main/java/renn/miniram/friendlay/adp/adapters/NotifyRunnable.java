/*
 * Calls the adapter's showSdkAd; RequestAdRunnable and S2sAdapterCore post it to a handler, so it
 * runs on that handler's thread.
 */
package renn.miniram.friendlay.adp.adapters;

/**
 * NotifyRunnable 通知adapter
 * 
 * 
 */
final class NotifyRunnable implements Runnable {
    private FriendlayS2sAdapter adapter;

    NotifyRunnable(FriendlayS2sAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.showSdkAd();
    }
}
