/*
 * Turns ad-load results into listener callbacks for FullScreenController on the thread whose
 * looper it was created on. Message 1 carries a bundle with the ad type and a serialized
 * AdMaterial; message 2 means loading failed.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

class FullScreenHandler extends Handler {
  
  final FullScreenController owner;
  FullScreenHandler(FullScreenController fullScreenController){
    owner=fullScreenController;
  }
  
  @Override
  public void handleMessage(Message msg) {
    if(msg!=null){
      if(msg.what==1){
        Bundle data = msg.getData();
        String adtype=data.getString("ad_type");
        AdMaterial adMaterial = (AdMaterial)data.getSerializable("ad_material");
        // Success needs a non-null ad type and a material with non-empty content. Anything less is
        // reported to the listener as a failure.
        if((adtype!=null)&&(adMaterial!=null)&&(adMaterial.getContent()!=null&&adMaterial.getContent().length()>0)){  
          // The material is stored on the controller before the listener hears of it, so
          // onFsReceived can go straight on to showDialog. The id returned by the utility call
          // replaces the material's ad id.
          owner.material=adMaterial;
          String adId = Utils.getMraidCretive(owner.context, owner.material, owner.config);
          owner.material.setAdId(adId);
          
          if (owner.listener != null) {
            owner.listener.onFsReceived();
          }
        }else{//收到广告错误
          if (owner.listener != null) {
            owner.listener.onFsFailedToReceiveAd();
          }
        }
      } else if (msg.what ==2){
        if (owner.listener != null){
          owner.listener.onFsFailedToReceiveAd();
        }
      }
    }
  } 
}
