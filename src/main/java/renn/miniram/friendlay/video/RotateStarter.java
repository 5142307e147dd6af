/*
 * Runnable that starts ad rotation, creating the layout's FriendlayCore with its listener the
 * first time and reusing it on later runs.
 */
package renn.miniram.friendlay.video;

import renn.miniram.friendlay.controller.FriendlayCore;

public final class RotateStarter implements Runnable {
    private FriendlayLayout layout;

    public RotateStarter(FriendlayLayout layout1) {
        layout = layout1;
    }

    /**
     * 开始轮播广告
     */
    @Override
    public final void run() {
        if (layout.core == null) {
            layout.core = new FriendlayCore(layout, layout.listener);
        }
        layout.core.startRotate(true);
    }
}
