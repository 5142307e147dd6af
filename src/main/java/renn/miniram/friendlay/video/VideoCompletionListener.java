package renn.miniram.friendlay.video;

import android.media.MediaPlayer;

/**
 * A video played to its end reports the end and closes as the close button does.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private FriendlayWebView webView;

    VideoCompletionListener(FriendlayWebView friendlayWebView) {
        webView = friendlayWebView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        new VideoCloseListener(webView).onClick(webView.videoView);
    }
}
