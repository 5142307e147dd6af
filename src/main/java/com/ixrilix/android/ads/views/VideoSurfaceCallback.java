/*
 * Ties the dialog's MediaPlayer to the surface lifecycle: a new surface starts preparation unless
 * video is already playing, and a destroyed surface records the position and stops playback.
 */
package com.ixrilix.android.ads.views;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback
{
  final VideoAdDialog dialog;

  VideoSurfaceCallback(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    if ((this.dialog.mediaPlayer != null) && (!this.dialog.mediaPlayer.isPlaying()))
      VideoAdDialog.prepareOnSurface(this.dialog, holder);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    if ((this.dialog.mediaPlayer != null) && (this.dialog.mediaPlayer.isPlaying()))
    {
      this.dialog.savedPosition = this.dialog.mediaPlayer.getCurrentPosition();
      // After stop the player must be prepared again, which the next surfaceCreated does through
      // reset and setDataSource.
      this.dialog.mediaPlayer.stop();
    }
  }
}
