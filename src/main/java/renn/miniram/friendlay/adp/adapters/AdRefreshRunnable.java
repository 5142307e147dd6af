/*
 * Wraps a call to the adapter's showWebAd so it can be posted to a Handler or run on a thread.
 */
package renn.miniram.friendlay.adp.adapters;

/**
 * AdRefreshRunnable 刷新广告
 * 
 * 
 */
final class AdRefreshRunnable implements Runnable {

    private FriendlayS2sAdapter adapter;

    AdRefreshRunnable(FriendlayS2sAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.showWebAd();
    }
}
