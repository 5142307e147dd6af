/*
 * On finger-down over the interstitial, notifies the listener, records the click position and the
 * time since displayTime, and for image ads opens config's target URL; returning false lets the
 * event continue.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;

 class ItstTouchListener implements AdOnTouchListener {
	final ItstAd itstAd;

	  ItstTouchListener(ItstAd itstad)
	  {
	      super();
	      itstAd = itstad;
	  }

	  public boolean onTouch(View v, MotionEvent event)
	  {
		  if(event.getAction() == MotionEvent.ACTION_DOWN){
			  if(itstAd.listener != null){
				  itstAd.listener.onClickItst();
			  }
			  itstAd.clickPosition = new StringBuilder(String.valueOf(event.getX())).append(",").append(event.getY()).toString();
			  itstAd.clickDuration = String.valueOf(System.currentTimeMillis() - itstAd.displayTime);
			
			  if(itstAd.adMaterial.getType().equalsIgnoreCase("img")){
				   itstAd.openTargetUrl(itstAd.config.getTargetUrl());
 			  }
		  }
	      return false;
	  }
}
