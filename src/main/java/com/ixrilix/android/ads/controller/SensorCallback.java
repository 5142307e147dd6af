/*
 * Forwards an activity's attach and detach to the controller's activityCreated and
 * activityDestroyed, passing along the mode fixed at construction.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;

class SensorCallback implements com.ixrilix.android.ads.listener.AdLoadListener {
  final FullScreenController owner;
  int mode;
  public SensorCallback(FullScreenController context, int mode) {
    owner=context;
    this.mode = mode;
  }

  @Override
  public void onActivityAttached(Activity activity) {
    owner.activityCreated(activity, mode);
  }

  @Override
  public void onActivityDetached(Activity activity) {
    owner.activityDestroyed(mode);
  }
}
