package renn.miniram.friendlay.video;

import android.view.MotionEvent;
import android.view.View;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.itl.AdapterRegistry;

/**
 * A tap on the playing video reports a click through the video's adapter.
 */
final class VideoClickTouchListener implements View.OnTouchListener {
    private FriendlayWebView webView;

    VideoClickTouchListener(FriendlayWebView friendlayWebView) {
        webView = friendlayWebView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && AdapterRegistry.getSendCountMap() != null) {
            FriendlayAdapter adapter = (FriendlayAdapter) AdapterRegistry.getSendCountMap().get(webView.sendCount);
            if (adapter != null) {
                adapter.onInterstitialVideoSendClick();
            }
        }
        return true;
    }
}
