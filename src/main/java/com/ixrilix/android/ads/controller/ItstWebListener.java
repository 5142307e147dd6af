/*
 * Implements the calls that a page inside the interstitial makes into the SDK, mapping each one
 * onto ItstAd or its dialog. Messages go to sendMessage, and clicks and web links open through
 * openTargetUrl or AdBrowserView. Sensor, share, blow and close-button calls pause, resume or
 * change the dialog, but only while it is showing. URL arguments arrive URL-encoded in UTF-8 and
 * are decoded first; calendar, picture and share-content requests are accepted and ignored.
 */
package com.ixrilix.android.ads.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

 class ItstWebListener implements AdWebOldSdkListener {
	final ItstAd itstAd;
	  
	  ItstWebListener(ItstAd itstad)
	  {
	      super();
	      itstAd = itstad;
	  }
	 
	  /**
	   * The page passes the message code as a decimal string; a value that is not a number is
	   * logged and dropped.
	   */
	  public void actevt(String s) {
		  try{
				itstAd.sendMessage(Integer.valueOf(s));
		  }catch(NumberFormatException e){
				LogUtil. addErrorLog("网页发送消息错误");
		  }
		}
	  
	  public void adClick(String s) {
		 try{
			 // A null or empty argument falls back to config's target URL, and so does a decoding
			 // failure.
			 if(s != null && s.length() > 0){
					String  targetUrl = URLDecoder.decode(s, "utf-8");
					itstAd.openTargetUrl(targetUrl);
			 }else{
				 itstAd.openTargetUrl(itstAd.config.getTargetUrl()); 
			 }
		 }catch (UnsupportedEncodingException e) {
			 itstAd.openTargetUrl(itstAd.config.getTargetUrl()); 
		 }
	  }
	  
	  public void addcalendar(String s) {
	  
	  }
	  public void addpicture(String s) {
 	  
	  }
	  
	  public void addbookmark(String s) {
		  itstAd.addBookmark(s);
	  }
	  
	  public void closeweb(String s) {
          // ItstAd.openedActivity is reached through the class, so it is shared by all instances;
          // clearing it after finish() makes a second call do nothing.
          if(ItstAd.openedActivity != null){
        	  ItstAd.openedActivity.finish();
        	  ItstAd.openedActivity = null;
          }
      }
	  
	  /**
	   * opensensor pauses the dialog and closesensor resumes it; both ignore the call when no
	   * dialog is showing.
	   */
	  public void opensensor() {
		  if(itstAd.dialog != null && itstAd.dialog.isShowing()){
			  itstAd.dialog.pause();
		  }
	  }
	  
	  public void closesensor() {
		  if(itstAd.dialog != null && itstAd.dialog.isShowing()){
			  itstAd.dialog.resume();
		  }
	  }
	  
	 
	  
	  public void openweb(String s) {
		 try{
			 AdBrowserView.setEventListener(itstAd.eventListener);
			 AdBrowserView.setConfig(itstAd.config);
		     Intent intent = new Intent();
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		     Bundle bundle = new Bundle();
		     // isopenweb marks this browser launch as started by the page; unlike openTargetUrl,
		     // no download track is passed.
		     bundle.putBoolean("isopenweb", true);
		     bundle.putBoolean("istransparent", itstAd.adMaterial.isTransparent());
		     bundle.putString("browserurl",  URLDecoder.decode(s.toString(), "utf-8"));
		     intent.putExtras(bundle); 
		     intent.setClass(itstAd.context , AdBrowserView.class);
		     itstAd.context.startActivity(intent);
		   
		 }catch (Exception e) {
			 LogUtil. addErrorLog("网页地址错误");
		   
		 }
	  }
 
	  
	  public void share(String s) {
		  // share only pauses the ad in the dialog that is showing.
		  if(itstAd.dialog != null && itstAd.dialog.isShowing()){
			  itstAd.dialog.pauseAd();
		  }
	  
		  
	  
	  }
	  
	  public void supports() {
		  if(itstAd.dialog != null && itstAd.dialog.isShowing()){
			  itstAd.dialog.showCloseButton();
			 
		  }
	  }
	  
	  public void loadsdkinfo(String s) {
		  // The close button is hidden only while the dialog is showing and a config exists.
		  if(itstAd.dialog != null && itstAd.dialog.isShowing()){
			  if(itstAd.config != null){
				  itstAd.dialog.hideCloseButton();
			  }
		  }
	  }
	  public void openvideo(String s) {
		  // An empty string is ignored; otherwise the decoded URL goes to an external viewer as
		  // video/mp4, and any failure to start it is logged.
		  if(s.length() > 0){
			  try{
				  Intent intent = new Intent(Intent.ACTION_VIEW);  
				  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  String  targetUrl = URLDecoder.decode(s, "utf-8");
				  Uri uri = Uri.parse(targetUrl);  
				  intent.setDataAndType(uri, "video/mp4");  
				  itstAd.context.startActivity(intent);
			  }catch(Exception e){
				  LogUtil. addErrorLog("播放video错误");
			  }
		  }
	 }
	  public void endblow() {
		  // endblow stops the dialog's refresh timer and startblow starts it, both only while the
		  // dialog is showing.
		  if(itstAd.dialog != null && itstAd.dialog.isShowing()){
			  itstAd.dialog.stopRefreshTimer();
		  }
	  }
	  public void startblow() {
		  if(itstAd.dialog != null && itstAd.dialog.isShowing()){
			  itstAd.dialog.startRefreshTimer();
		  }
	  }

	  public void setShareContent(String s)
	  {
		 
	  }
		  
	@Override
	public void openbysystem(String s) {
		   try {
				// The argument is JSON with a url field; malformed JSON only prints the stack
				// trace.
				String url = new JSONObject(s).getString("url");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				itstAd.context.startActivity(intent);
		   } catch (JSONException e) {
			e.printStackTrace();
		  }
	}



	   
  }
