/*
 * Passes activity attach and detach events from the interstitial's web view to ItstAd, tagged with
 * the ad id given at construction (ItstAd passes 103).
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;

import com.ixrilix.android.ads.listener.AdLoadListener;

 class ItstActivityListener implements AdLoadListener {
	int adId;
	final ItstAd itstAd;
	 
	public ItstActivityListener(ItstAd itstad,int adid){
		super();
		itstAd = itstad;
		this.adId = adid;
	}

	@Override
	public void onActivityAttached(Activity activity) {
		itstAd.bindActivity(activity,adId);
		
	}

	@Override
	public void onActivityDetached(Activity activity) {
		itstAd.unbindActivity(adId);
 		
	}
	 
  }
