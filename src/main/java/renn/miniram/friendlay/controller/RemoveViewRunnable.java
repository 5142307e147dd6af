/*
 * Runnable that removes a given view group from the core's layout when run, and does nothing if
 * the layout or the view is null at that moment.
 */
package renn.miniram.friendlay.controller;

import android.view.ViewGroup;

import renn.miniram.friendlay.util.L;

final class RemoveViewRunnable implements Runnable
{
  private FriendlayCore core;
  private ViewGroup view;

  public RemoveViewRunnable(FriendlayCore core, ViewGroup view)
  {
    this.core = core;
    this.view = view;
  }

  public final void run()
  {
    if ((this.core.layout != null) && (this.core.layout != null) && (this.view != null))
    {
      L.i("AdsMOGO SDK", "RemoveAdView>" + this.view);
      this.core.layout.removeView(this.view);
    }
  }
}
