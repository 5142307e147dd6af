/*
 * Timer task that calls notifyPageComplete on the web view when it fires; it runs on the Timer's
 * thread, not the UI thread.
 */
package renn.miniram.friendlay.video;

import java.util.TimerTask;

final class WebViewTimerTask extends TimerTask {

    private FriendlayWebView webView;

    /**
     * WebViewTimerTask构造函数
     */
    WebViewTimerTask(FriendlayWebView friendlayWebView) {
        super();
        webView = friendlayWebView;
    }

    /**
     * 执行任务
     */
    @Override
    public final void run() {
        webView.notifyPageComplete();
    }
}
