/*
 * Records click data on BannerAd when a finger goes down: the position as x,y and the milliseconds
 * since displayTime. The listener hears onClickBanner, and image ads open config's target URL
 * directly. Returning false leaves the event to other handlers.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

class BannerTouchListener implements AdOnTouchListener {
  final BannerAd bannerAd;
  
  
  BannerTouchListener(BannerAd bannerad)
  {
      super();
      bannerAd = bannerad;
  }
  
  public boolean onTouch(View v, MotionEvent event)
  {
	  LogUtil.addLog("banner ontouch");
	  if(event.getAction() == MotionEvent.ACTION_DOWN){
		  bannerAd.clickPosition = new StringBuilder(String.valueOf(event.getX())).append(",").append(event.getY()).toString();
		  // Example: a displayTime of 1000 and a touch at 4500 give a clickDuration of "3500".
		  bannerAd.clickDuration = String.valueOf(System.currentTimeMillis() - bannerAd.displayTime);
		  
		  if(bannerAd.listener != null){
			  bannerAd.listener.onClickBanner();
		  }
		  
		  if(bannerAd.adMaterial != null && "img".equalsIgnoreCase(bannerAd.adMaterial.getType()) ){
			    if(bannerAd.config != null){
				  bannerAd.openTargetUrl(bannerAd.config.getTargetUrl());
			    }
		  }
	  }
      return false;
  }
}
