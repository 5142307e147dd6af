/*
 * Click handler for the video close button. It looks up the adapter registered under the web
 * view's sendCount and removes it so it is reported once. It records the playback position, marks
 * the video as ended and notifies the adapter. It then finishes the web view, hides the video
 * views and clears the shared current ad entity.
 */
package renn.miniram.friendlay.video;

import android.view.View;

import java.util.HashMap;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.itl.AdapterRegistry;

final class VideoCloseListener implements View.OnClickListener {
    private FriendlayWebView webView;

    VideoCloseListener(FriendlayWebView friendlayWebView) {
        webView = friendlayWebView;
    }

    @Override
    public final void onClick(View view) {

        AdapterRegistry.getInstance();
        HashMap sendCountMap = AdapterRegistry.getSendCountMap();
        if (sendCountMap != null && sendCountMap.containsKey(webView.sendCount)) {
            FriendlayAdapter adapter = (FriendlayAdapter) sendCountMap.remove(webView.sendCount);
            if (adapter != null) {
                // getCurrentPosition is in milliseconds, so 12750 ms is stored as the string "12".
                adapter.getRation().videoplaytime = webView.videoView.getCurrentPosition() / 1000 + "";
                adapter.getRation().videoend = 1;
                adapter.onInterstitialVideoEndSendResult();
                adapter.onInterstitialVideoSendCloseed();
            }
        }
        webView.finish();

        webView.videoStarted = false;

        webView.videoOverlayText.setVisibility(View.GONE);

        if (webView.videoCloseButton != null) {
            webView.videoCloseButton.setVisibility(View.GONE);
        }
        webView.videoView.setVisibility(View.GONE);
        FriendlayWebView.currentAdEntity = null;

    }
}
