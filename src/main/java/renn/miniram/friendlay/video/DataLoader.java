/*
 * Runnable that hands the layout given as second constructor argument to AudienceSender and sends
 * its audience data.
 */
package renn.miniram.friendlay.video;

import renn.miniram.friendlay.controller.audience.AudienceSender;

final class DataLoader implements Runnable {
    private FriendlayLayout layout;

    public DataLoader(FriendlayLayout layout, FriendlayLayout layout1) {
        this.layout = layout1;
    }

    @Override
    public final void run() {
        new AudienceSender(layout).sendAudience();
    }
}
