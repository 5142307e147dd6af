/*
 * Runnable that starts a ConfigSource for a layout, holding the layout only through a weak
 * reference so a queued task does not keep it alive.
 */
package renn.miniram.friendlay.video;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigSource;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;

final class ConfigFetcher implements Runnable {
    private WeakReference layoutRef;

    public ConfigFetcher(FriendlayLayout mogoLayout, FriendlayLayout adsMogoLayout1) {

        layoutRef = new WeakReference<FriendlayLayout>(adsMogoLayout1);
    }

    @Override
    public final void run() {
        // If the layout was collected before run, get() yields null and that null is passed to
        // ConfigSource.
        new ConfigSource((FriendlayConfigInterface) layoutRef.get()).start();
    }
}
