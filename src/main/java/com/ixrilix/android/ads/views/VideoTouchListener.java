/*
 * Passes touches on the video surface to the dialog's AdOnTouchListener and returns false when
 * none is set, leaving the event unconsumed.
 */
package com.ixrilix.android.ads.views;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener
{
  final VideoAdDialog dialog;

  VideoTouchListener(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (this.dialog.touchListener != null)
      return this.dialog.touchListener.onTouch(view, event);
    return false;
  }
}
