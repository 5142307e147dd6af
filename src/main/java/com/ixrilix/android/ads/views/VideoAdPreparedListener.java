/*
 * Starts video ad playback once MediaPlayer has prepared the source. It needs a dialog player and
 * nonzero video dimensions, fires start callbacks at most once via the dialog's startNotified
 * flag, then plays and restores any saved position.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

class VideoAdPreparedListener implements MediaPlayer.OnPreparedListener
{
  final VideoAdDialog dialog;

  VideoAdPreparedListener(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onPrepared(MediaPlayer player)
  {
    if (this.dialog.mediaPlayer == null)
      return;
    int videoWidth = this.dialog.mediaPlayer.getVideoWidth();
    if ((this.dialog.mediaPlayer.getVideoHeight() != 0) && (videoWidth != 0))
    {
      LogUtil.addLog("开始播放 mSeek = " + this.dialog.savedPosition);
      // The ad listener is told only when a video listener is also set.
      if ((this.dialog.videoListener != null) && (!this.dialog.startNotified))
      {
        this.dialog.videoListener.onVideoStarted();
        if (this.dialog.adListener != null)
          this.dialog.adListener.onAdStarted();
        this.dialog.startNotified = true;
      }
      player.start();
      // A position of zero or less plays from the beginning.
      if (this.dialog.savedPosition > 0)
        player.seekTo(this.dialog.savedPosition);
    }
  }
}
