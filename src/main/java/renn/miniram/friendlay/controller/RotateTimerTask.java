/*
 * TimerTask that fires one ad rotation by calling FriendlayCore.onRotateTimer with the index it
 * was created with.
 */
package renn.miniram.friendlay.controller;

import java.util.TimerTask;

import renn.miniram.friendlay.util.L;

final class RotateTimerTask extends TimerTask {
    private FriendlayCore core;
    private int rotateIndex = 0;

    public RotateTimerTask(FriendlayCore core, int rotateIndex) {
        this.core = core;
        this.rotateIndex = rotateIndex;
    }

    public final void run() {
        // The start time is set to -1 before the call, so the reset holds even if onRotateTimer
        // throws; catching the exception keeps the Timer thread alive.
        this.core.rotateStartTime = -1L;
        try {
            FriendlayCore.onRotateTimer(this.core, this.rotateIndex);
            return;
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "Core RotateTimerTask err:" + e);
        }
    }
}
