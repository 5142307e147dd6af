package renn.miniram.friendlay.video;

import android.media.MediaPlayer;

/**
 * Starts the s2s video once it is ready to play.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private FriendlayWebView webView;

    VideoPreparedListener(FriendlayWebView friendlayWebView) {
        webView = friendlayWebView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        webView.startVideoPlayback();
    }
}
