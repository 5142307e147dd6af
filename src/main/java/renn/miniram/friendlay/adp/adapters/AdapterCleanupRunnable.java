/*
 * Finishes an adapter held only through a weak reference, clears its cache, and then clears the
 * reference, so cleanup posted to a handler tolerates a null reference or an adapter that is
 * already collected.
 */
package renn.miniram.friendlay.adp.adapters;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.adapter.FriendlayAdapter;

/**
 * AdapterCleanupRunnable adapter資源清理
 * 
 * 
 */
final class AdapterCleanupRunnable implements Runnable {
    private WeakReference<FriendlayAdapter> weakOption;

    AdapterCleanupRunnable(S2sAdapterCore core, WeakReference<FriendlayAdapter> weakOption) {
        this.weakOption = weakOption;
    }

    @Override
    public final void run() {
        if (weakOption != null) {
            FriendlayAdapter option = weakOption.get();
            if (option != null) {
                option.finish();
                option.clearCache();
            }
            // Clearing happens even when the referent is gone, so the reference holds nothing
            // afterwards.
            weakOption.clear();
        }
    }
}
