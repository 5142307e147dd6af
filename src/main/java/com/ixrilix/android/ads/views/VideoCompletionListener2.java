package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

class VideoCompletionListener2 implements MediaPlayer.OnCompletionListener
{
  final VideoAdDialog dialog;

  VideoCompletionListener2(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onCompletion(MediaPlayer player)
  {
    LogUtil.addLog("onCompletion");
    if (this.dialog.videoListener != null)
      this.dialog.videoListener.onVideoCompleted();
    this.dialog.dismiss();
  }
}
