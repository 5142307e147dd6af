/*
 * Runnable that starts a ServiceSource for the layout held in the layout's weak reference, then
 * asks the layout to refresh its ad state.
 */
package renn.miniram.friendlay.video;

import renn.miniram.friendlay.controller.adsmogoconfigsource.fastsource.ServiceSource;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;

final class ConfigRefresher implements Runnable {
    private FriendlayLayout layout;

    ConfigRefresher(FriendlayLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        new ServiceSource((FriendlayConfigInterface) layout.adsMogoLayoutReference.get()).start();
        layout.refreshAdState();
    }
}
