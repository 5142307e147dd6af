/*
 * Background thread that removes the video file at the web view's videoLocalPath, reached through
 * the error listener, and logs whether the delete succeeded; a missing file is left alone.
 */
package renn.miniram.friendlay.video;

import java.io.File;

import renn.miniram.friendlay.util.L;

/**
 * 删除本地视频文件线程
 */
final class LocalVideoDeleter extends Thread {
    private VideoErrorListener listener;

    /**
     * 构造函数
     */
    LocalVideoDeleter(VideoErrorListener interstitialWebView) {
        super();
        listener = interstitialWebView;
    }

    @Override
    public final void run() {

        File mp4File = new File(listener.webView.videoLocalPath);

        //本地视频存在删除视频
        if (mp4File.exists()) {
            boolean b = mp4File.delete();
            L.d("AdsMOGO SDK", "Delete local video is " + b);
        }
    }
}
