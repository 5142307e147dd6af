/*
 * Handles MediaPlayer playback errors for a video ad dialog by logging them and reporting failure
 * through the dialog's ad listener.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

class VideoAdErrorListener
  implements MediaPlayer.OnErrorListener
{
  final VideoAdDialog dialog;

  VideoAdErrorListener(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public boolean onError(MediaPlayer player, int what, int extra)
  {
    LogUtil.addLog("onError");
    // The dialog is dismissed only when an ad listener exists.
    if(this.dialog.adListener!=null){
    	this.dialog.adListener.onAdFailed();
    	this.dialog.dismiss();
    }
    // Returning true marks the error as handled, so MediaPlayer does not call the completion
    // listener afterward.
    return true;
  }
}
