/*
 * Timer task that cancels the layout's timer, then posts a ViewRemover so the given group is
 * hidden and removed on the handler's thread rather than the timer thread.
 */
package renn.miniram.friendlay.video;

import android.view.ViewGroup;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
    private FriendlayLayout layout;
    private ViewGroup group;

    RefreshTask(FriendlayLayout layout, ViewGroup group) {
        super();
        this.layout = layout;
        this.group = group;
    }

    @Override
    public final void run() {

        layout.cancelTimer();

        layout.handler.post(new ViewRemover(layout, group));
    }
}
