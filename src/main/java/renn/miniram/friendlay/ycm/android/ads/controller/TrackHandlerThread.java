/*
 * A HandlerThread whose callback does the tracking work. Each message's what is the track type,
 * passed first to sendServerTrack and then to sendThdTrack on the base controller.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class TrackHandlerThread extends HandlerThread implements Handler.Callback {
    private AdBaseController baseController;

    public TrackHandlerThread(AdBaseController base, String name) {
        super(name);
        this.baseController = base;
    }

    /**
     * To run here, a Handler must be built on getLooper() after start(), with this object as its
     * callback. Returning true marks the message handled, so that Handler's own handleMessage is
     * skipped.
     */
    public final boolean handleMessage(Message msg) {
        int type = msg.what;
        LogUtil.addLog("AdBaseController sendTrack type=" + type);
        this.baseController.sendServerTrack(type);
        this.baseController.sendThdTrack(type);
        return true;
    }
}
