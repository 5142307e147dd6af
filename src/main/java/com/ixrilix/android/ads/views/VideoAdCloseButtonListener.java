/*
 * Handles a tap on the video ad's close control by telling the dialog's video listener the video
 * closed, then dismissing the dialog.
 */
package com.ixrilix.android.ads.views;

import android.view.View;

class VideoAdCloseButtonListener implements View.OnClickListener
{
  final VideoAdDialog dialog;

  VideoAdCloseButtonListener(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    if (this.dialog.videoListener != null)
      this.dialog.videoListener.onVideoClosed();
    // Dismissal is skipped when the dialog is no longer showing.
    if (this.dialog.isShowing())
      this.dialog.dismiss();
  }
}
