/*
 * Receives load results on the handler's thread and applies them to BannerAd. Message 1 carries a
 * bundle with ad_type and a serializable AdMaterial. When both are present and the material has a
 * non-empty src, the src is rewritten by Utils.getMraidCretive, the container size and config
 * margins are gathered, and the banner view loads the ad; the listener then hears
 * onBannerReceived. Message 2, or a message 1 with incomplete data, reports
 * onBannerFailedToReceiveAd.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixrilix.android.ads.api.AdView;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

class BannerHandler extends Handler {
  final BannerAd  bannerAd;
  BannerHandler(BannerAd bannerad){
 	  super();
 	  bannerAd = bannerad;
   }
  public void handleMessage(Message msg)
  {
      if(msg != null){
      	//成功返回消息
      	if(msg.what == 1){
              Bundle bundle = msg.getData();
              String adtype = bundle.getString("ad_type");
              // The material is stored on bannerAd before it is checked, so even a failed load
              // replaces the previous material.
              bannerAd.adMaterial = (AdMaterial)bundle.getSerializable("ad_material");
              if(adtype != null && bannerAd.adMaterial != null && !TextUtils.isEmpty(bannerAd.adMaterial.getSrc())){
              	  String url = Utils.getMraidCretive(bannerAd.context, bannerAd.adMaterial, bannerAd.config);
              	  bannerAd.adMaterial.setSrc(url);
              	  
              	  //配置banner位置
              	  if(bannerAd.bannerView.getParent() != null){
              		// Width and height stay 0 unless the parent is an AdView with layout params;
              		// they can then be the MATCH_PARENT or WRAP_CONTENT constants rather than
              		// pixel sizes.
              		int width = 0;
                      int height = 0;
                      if(bannerAd.bannerView.getParent() instanceof AdView){
                    	  AdView adView = (AdView)bannerAd.bannerView.getParent();
                    	  if(adView.getLayoutParams() != null){
                    		  width =  adView.getLayoutParams().width;
                    		  height = adView.getLayoutParams().height;
                    	  }
                      }
                      
  					// A null config returns without loading anything and without calling either
  					// listener method.
  					if(bannerAd.config == null){
  						return;
  					}
                      int leftMargin = 0;
                      // Each margin is a string parsed as an integer; a null margin counts as 0.
                      if(bannerAd.config.getMarginLeft() != null){
                      	leftMargin =  Integer.valueOf(bannerAd.config.getMarginLeft());
                      }
                      int topMargin = 0;
                      if(bannerAd.config.getMarginTop() != null){
                      	topMargin =  Integer.valueOf(bannerAd.config.getMarginTop());
                      }
                      int rightMargin = 0;
                      if(bannerAd.config.getMarginRight() != null){
                      	rightMargin =  Integer.valueOf(bannerAd.config.getMarginRight());
                      }
                      int bottomMargin = 0;
                      if(bannerAd.config.getMarginBottom() != null){
                      	bottomMargin =  Integer.valueOf(bannerAd.config.getMarginBottom());
                      }
  					if(bannerAd.config != null)
  					{
  						bannerAd.bannerView.setAdRequest(bannerAd.config);
  					}
                      
      	    		bannerAd.bannerView.loadUrl(bannerAd.downloadTrack);
      	    		
                      bannerAd.bannerView.loadAd(bannerAd.adMaterial,width,height,leftMargin,topMargin,rightMargin,bottomMargin);
              	  }
              	  // onBannerReceived fires even when bannerView has no parent and nothing was
              	  // loaded.
              	  if(bannerAd.listener != null){
              		  bannerAd.listener.onBannerReceived();
              	  }
              	
              }else{
              	if(bannerAd.listener != null){
              		  bannerAd.listener.onBannerFailedToReceiveAd();
              	 }
              }
   
      	}else if(msg.what == 2){
			if(bannerAd.listener != null){
	    		  bannerAd.listener.onBannerFailedToReceiveAd();
	    	}
      	
      	}
      }
  }
  
}
