/*
 * Handler that dispatches messages to the web view on the looper of the thread that created it.
 * Message 0 adds the bottom bar, 1 loads sensor support and 2 loads SDK info when adWebView is
 * present; other codes are ignored.
 */
package renn.miniram.friendlay.video;

import android.os.Handler;
import android.os.Message;

final class WebViewHandler extends Handler {

    private FriendlayWebView webView;

    /**
     * WebViewHandler构造函数
     */
    WebViewHandler(FriendlayWebView friendlayWebView) {
        super();
        webView = friendlayWebView;
    }

    /**
     * 处理Handler消息
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            webView.addBottomBar();
        } else if (msg.what == 1) {
            if (webView.adWebView != null) {
                webView.adWebView.loadSupportSensor();
            }
        } else if (msg.what == 2) {
            if (webView.adWebView != null) {
                webView.adWebView.loadSdkInfo();
            }
        }
    }
}
