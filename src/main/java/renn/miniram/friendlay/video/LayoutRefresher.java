/*
 * Runnable that runs the static FriendlayLayout.checkInstalledApps for the given layout.
 */
package renn.miniram.friendlay.video;

final class LayoutRefresher implements Runnable {
    private FriendlayLayout layout;

    LayoutRefresher(FriendlayLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        FriendlayLayout.checkInstalledApps(layout);
    }
}
