/*
 * Runnable that sends an ad count for the stored AdsCount and Context through a new CountReporter;
 * the core passed to the constructor is not kept.
 */
package renn.miniram.friendlay.controller;

import android.content.Context;

import renn.miniram.friendlay.controller.count.AdsCount;
import renn.miniram.friendlay.controller.count.CountReporter;

final class AdsCountRunnable implements Runnable
{
  private AdsCount adsCount;
  private Context context;

  public AdsCountRunnable(FriendlayCore core, AdsCount adsCount, Context context)
  {
    this.adsCount = adsCount;
    this.context = context;
  }

  public final void run()
  {
    new CountReporter().countRib(this.adsCount, this.context);
  }
}
