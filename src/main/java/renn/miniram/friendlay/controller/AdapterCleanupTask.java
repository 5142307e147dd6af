/*
 * Finishes a weakly held adapter and clears its cache, then clears and drops the reference so a
 * repeated run does nothing.
 */
package renn.miniram.friendlay.controller;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.adapter.FriendlayAdapter;

final class AdapterCleanupTask implements Runnable {
    private WeakReference adapterRef;

    public AdapterCleanupTask(FriendlayCore core, WeakReference adapterRef) {
        this.adapterRef = adapterRef;
    }

    public final void run() {
        if (this.adapterRef != null) {
            FriendlayAdapter adsMogoAdapter = (FriendlayAdapter) this.adapterRef.get();
            // The adapter may already have been collected; the reference is cleared either way.
            if (adsMogoAdapter != null) {
                adsMogoAdapter.finish();
                adsMogoAdapter.clearCache();
            }
            this.adapterRef.clear();
            this.adapterRef = null;
        }
    }
}
