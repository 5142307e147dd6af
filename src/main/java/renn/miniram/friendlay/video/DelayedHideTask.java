/*
 * Timer task that, from the timer's own thread, posts a ViewRemover to the layout's handler so the
 * listener's group is hidden and removed on the handler's thread.
 */
package renn.miniram.friendlay.video;

import java.util.TimerTask;

final class DelayedHideTask extends TimerTask {
    private RotateAnimationListener listener;

    DelayedHideTask(RotateAnimationListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.layout.handler.post(new ViewRemover(listener.layout, listener.group));
    }
}
