/*
 * Carries a download result to the handler thread and passes it to the originating task's
 * callback. The drawable is null when the download failed.
 */
package renn.miniram.friendlay.util;

import android.graphics.drawable.Drawable;

final class PostResultTask implements Runnable {
    private DownloadTask task;
    private Drawable drawable;

    PostResultTask(DownloadTask downloadtask, Drawable drawable1) {
        task = downloadtask;
        drawable = drawable1;
    }

    @Override
    public final void run() {
        task.callback.onDrawableLoaded(drawable);
    }
}
