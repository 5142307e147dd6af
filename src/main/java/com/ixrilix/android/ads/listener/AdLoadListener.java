package com.ixrilix.android.ads.listener;

/** A controller's hooks on the ad page's activity. */
public interface AdLoadListener extends WebAdLoadListener {
}
