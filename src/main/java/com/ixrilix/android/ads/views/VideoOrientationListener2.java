package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.OrientationEventListener;

class VideoOrientationListener2 extends OrientationEventListener
{
  final VideoAdDialog dialog;

  VideoOrientationListener2(VideoAdDialog dialog, Context context)
  {
    super(context);
    this.dialog = dialog;
  }

  @Override
  public void onOrientationChanged(int degrees)
  {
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
