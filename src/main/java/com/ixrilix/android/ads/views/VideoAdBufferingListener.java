/*
 * Hooks a video ad dialog into MediaPlayer buffering updates; the callback takes no action on the
 * reported percent.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

class VideoAdBufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
  final VideoAdDialog dialog;

  VideoAdBufferingListener(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer player, int percent)
  {
  }
}
