/*
 * Watches device rotation and relays layout changes to the video ad dialog. Each callback reads
 * the current configuration orientation and, only when it differs from the dialog's stored value,
 * saves it and asks the dialog to redo its layout.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.OrientationEventListener;

class VideoAdOrientationListener extends OrientationEventListener
{
  final VideoAdDialog dialog;

  VideoAdOrientationListener(VideoAdDialog dialog, Context context)
  {
    super(context);
    this.dialog = dialog;
  }

  @Override
  public void onOrientationChanged(int degrees)
  {
    // The degrees argument is ignored, so tilts that leave the configuration orientation unchanged
    // trigger no relayout.
    int newOrientation = this.dialog.context.getResources().getConfiguration().orientation;
    if (newOrientation != this.dialog.orientation)
      synchronized (this)
      {
        this.dialog.orientation = newOrientation;
        this.dialog.updateLayout(newOrientation);
        return;
      }
  }
}
