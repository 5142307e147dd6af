/*
 * Callbacks for a video ad: received or failed, play started, finished, clicked, or failed to
 * play.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

public interface AdVideoControllerListener {
    void onVideoReceived();

    void onVideoFailedToReceiveAd();

    void onPlayVideoAd();

    void onFinishVideo();

    void onClickVideo();

    void onFailedToPlayVideoAd();
}
