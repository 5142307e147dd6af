/*
 * Runnable that reports a click for one ration against a layout through CountReporter.countClick,
 * holding the layout only weakly.
 */
package renn.miniram.friendlay.controller;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.controller.count.CountReporter;
import renn.miniram.friendlay.model.obj.Ration;

final class LayoutCountRunnable implements Runnable
{
  private WeakReference layoutRef;
  private Ration ration;

  public LayoutCountRunnable(FriendlayCore core, FriendlayLayout layout, Ration ration)
  {
    // The weak reference lets the layout be collected while this task waits; run then reports
    // nothing.
    this.layoutRef = new WeakReference(layout);
    this.ration = ration;
  }

  public final void run()
  {
    FriendlayLayout layout = (FriendlayLayout)this.layoutRef.get();
    if (layout != null)
      CountReporter.countClick(layout, this.ration);
  }
}
