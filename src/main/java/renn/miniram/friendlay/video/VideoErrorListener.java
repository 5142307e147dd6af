/*
 * Handles a MediaPlayer error for the web view's video. It logs the codes and reports a failed
 * result to the adapter registered under sendCount. It then hides the video views, finishes the
 * web view and starts a background deletion of the local video file.
 */
package renn.miniram.friendlay.video;

import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.itl.AdapterRegistry;
import renn.miniram.friendlay.util.L;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final FriendlayWebView webView;

    VideoErrorListener(FriendlayWebView friendlayWebView) {
        webView = friendlayWebView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int errorCode, int extra) {

        L.e("AdsMOGO SDK", errorCode + "   " + extra);
        L.e("AdsMOGO SDK", "Can not play video");

        AdapterRegistry.getInstance();
        HashMap sendCountMap = AdapterRegistry.getSendCountMap();
        if (sendCountMap != null && sendCountMap.containsKey(webView.sendCount)) {
            // Unlike the close path, the adapter is read with get and stays registered.
            FriendlayAdapter adapter = (FriendlayAdapter) sendCountMap.get(webView.sendCount);
            if (adapter != null) {
                adapter.onInterstitialVideoSendResult(false);
            }
        }

        webView.videoStarted = false;

        if (webView.videoOverlayText != null) {
            webView.videoOverlayText.setVisibility(View.GONE);
        }

        if (webView.videoCloseButton != null) {
            webView.videoCloseButton.setVisibility(View.GONE);
        }

        if (webView.videoView != null) {
            webView.videoView.setVisibility(View.GONE);
            // The current ad entity is cleared only when a video view exists.
            FriendlayWebView.currentAdEntity = null;
        }

        webView.finish();

        //播放出错时删除本地视频
        Thread thread = new LocalVideoDeleter(this);
        // The file is deleted on its own thread, off the callback thread.
        thread.start();

        // Returning true tells MediaPlayer the error was handled, so it does not go on to call its
        // completion listener.
        return true;
    }
}
