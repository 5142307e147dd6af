/*
 * Runnable that, when run, calls requestAdapter on the stored core with the stored ration, on
 * whichever thread runs it.
 */
package renn.miniram.friendlay.controller;

import renn.miniram.friendlay.model.obj.Ration;

final class RationRunnable implements Runnable
{
  private FriendlayCore core;
  private Ration ration;

  public RationRunnable(FriendlayCore core, Ration ration)
  {
    this.core = core;
    this.ration = ration;
  }

  public final void run()
  {
    this.core.requestAdapter(this.ration);
  }
}
