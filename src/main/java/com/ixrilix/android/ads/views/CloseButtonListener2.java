package com.ixrilix.android.ads.views;

import android.view.View;

class CloseButtonListener2 implements View.OnClickListener
{
  final VideoAdDialog dialog;

  CloseButtonListener2(VideoAdDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    if (this.dialog.videoListener != null)
      this.dialog.videoListener.onVideoClosed();
    if (this.dialog.isShowing())
      this.dialog.dismiss();
  }
}
