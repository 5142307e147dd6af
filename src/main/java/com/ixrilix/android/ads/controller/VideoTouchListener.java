/*
 * On finger-down over the video, notifies the listener, records the click position as x,y and the
 * milliseconds since displayTime, and always opens config's target URL whatever the material type;
 * returning false lets the event continue.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;

class VideoTouchListener implements AdOnTouchListener{

	  final VideoAd videoAd;

	  VideoTouchListener(VideoAd videoad)
	  {
	      super();
	      videoAd = videoad;
	  }

	  public boolean onTouch(View v, MotionEvent event)
	  {
		  if(event.getAction() == MotionEvent.ACTION_DOWN){
			  if(videoAd.listener != null){
				  videoAd.listener.onClickVideo();
			  }
			  videoAd.clickPosition = new StringBuilder(String.valueOf(event.getX())).append(",").append(event.getY()).toString();
			  videoAd.clickDuration = String.valueOf(System.currentTimeMillis() - videoAd.displayTime);
		    	    
			  //打开地址 ，视频广告直接打开目标TargetUrl,
			  videoAd.openTargetUrl(videoAd.config.getTargetUrl());
			
		  }
		  return false;  
	  }
}
