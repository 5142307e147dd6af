/*
 * Forwards activity attach and detach events from the banner's web view to BannerAd, tagged with
 * the ad id given at construction (BannerAd passes 101).
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;

import com.ixrilix.android.ads.listener.AdLoadListener;

  class BannerActivityListener implements AdLoadListener{
	int adId;
	final BannerAd  bannerAd;
	
	public BannerActivityListener(BannerAd bannerad,int adid){
		super();
		bannerAd = bannerad;
		this.adId = adid;
	}

	@Override
	public void onActivityAttached(Activity activity) {
		bannerAd.bindActivity(activity,adId);
		
	}

	@Override
	public void onActivityDetached(Activity activity) {
		bannerAd.unbindActivity(adId);
 		
	}
	
  }
