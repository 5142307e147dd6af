package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

class VideoBufferingListener2 implements MediaPlayer.OnBufferingUpdateListener
{
  final VideoAdDialog dialog;

  VideoBufferingListener2(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer player, int percent)
  {
  }
}
