/*
 * Posts an AdapterCleanupTask for the weakly held adapter onto the core layout's handler, so the
 * cleanup runs on that handler's thread.
 */
package renn.miniram.friendlay.controller;

import java.lang.ref.WeakReference;

final class AdapterCleanupPoster implements Runnable {
    private WeakReference adapterRef;
    private FriendlayCore core;

    AdapterCleanupPoster(FriendlayCore core, WeakReference adapterRef) {
        this.core = core;
        this.adapterRef = adapterRef;
    }

    public final void run() {
        // Nothing is posted when there is no adapter reference or the core has no layout.
        if ((this.adapterRef != null) && (this.core.layout != null))
            this.core.layout.handler.post(new AdapterCleanupTask(this.core, this.adapterRef));
    }
}
