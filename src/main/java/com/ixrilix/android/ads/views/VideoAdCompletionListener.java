/*
 * Ends a video ad when playback finishes: logs the event, reports completion to the dialog's video
 * listener if one is set, and dismisses the dialog.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

class VideoAdCompletionListener implements MediaPlayer.OnCompletionListener
{
  final VideoAdDialog dialog;

  VideoAdCompletionListener(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onCompletion(MediaPlayer player)
  {
    LogUtil.addLog("onCompletion");
    if (this.dialog.videoListener != null)
      this.dialog.videoListener.onVideoCompleted();
    // Runs whether or not a video listener was set.
    this.dialog.dismiss();
  }
}
