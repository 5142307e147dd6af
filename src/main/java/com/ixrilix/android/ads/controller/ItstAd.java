/*
 * Controls an interstitial ad shown as an ExpandAdDialog. The constructor registers an
 * ItstLifecycleListener with AdBase and installs ItstHandler as messageHandler. showDialog builds
 * the dialog from the current adMaterial and attaches touch, dismiss, web, placement and state
 * listeners, each bound to this object. Clicks end in openTargetUrl, which opens the system
 * browser or AdBrowserView and reports onItstOpenLandingPage.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstControllerListener;
import com.ixrilix.android.ads.listener.AdEventListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.ExpandAdDialog;

public class ItstAd extends AdBase{

	protected AdItstTrackListener stateListener;
    AdMaterial adMaterial;                      //广告物料数据
    ExpandAdDialog dialog;   
    AdEventListener eventListener;
    AdItstControllerListener listener;
	
	public ItstAd(Context context, String placement) {
		super(context,placement);
		this.initListeners();
		
	}
	
	
	//创键内部组件,初始化处理类、监听回调类
	private void initListeners() {
		lifecycleListener = new ItstLifecycleListener(this);
		AdBase.registerLifecycleListener(lifecycleListener);
		messageHandler = new ItstHandler(this);
		stateListener = new ItstStateListener(this);
		// Ad id 103 tags this interstitial in DismissListener and in ItstActivityListener.
		this.eventListener = new DismissListener(this,103);
		
	}
	/**
	 * 打开url链接：浏览器打开 或 内部浏览器打开
	 * @param targetUrl
	 */
	void openTargetUrl(String targetUrl) {
		// Only a non-empty URL with a context goes further; failures after this point are logged,
		// not thrown.
		if(targetUrl.length() <= 0 || context == null){
			return;
		}
		try{
			if(config.isExternalBrowser()){
				//外部浏览器
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(targetUrl));
				context.startActivity(intent);
				
				if(stateListener != null){
					stateListener.onItstOpenLandingPage();
				}
			}else{
				//内部浏览器 
	        
				
				AdBrowserView.setEventListener(eventListener);
				// The listener and config reach AdBrowserView through static calls, because the
				// intent carries only the URL, the transparency flag and the optional download
				// track; unlike the banner, no error listener is set.
				AdBrowserView.setConfig(config);
				
			    Uri.parse(targetUrl);
			    Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    Bundle b = new Bundle();
			    b.putString("browserurl", targetUrl);
			    b.putBoolean("istransparent", adMaterial.isTransparent());
			    if(this.downloadTrack != null){
			        b.putString("downloadtrack", this.downloadTrack);
			    }
			    intent.putExtras(b);
			    intent.setClass( context, AdBrowserView.class);
			    context.startActivity(intent);
				
				if(stateListener != null){
					stateListener.onItstOpenLandingPage();
				}
			}
		}catch(Exception e){
			LogUtil.addErrorLog("itst onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
		}
		
	}


	//显示全屏插屏
	public void showDialog() {
  	     //必须以Activity的上下文创建对话框，否则异常
		if(context instanceof Activity){
			// A finishing activity cannot host a new dialog, so the call logs and returns.
			if(((Activity) context).isFinishing()){
				LogUtil.addErrorLog("context instanceof Activity is finishing");
				return;
			}
		
			dialog = new ExpandAdDialog(context, adMaterial);
  	   		// The content, screen size and listeners are all applied before show(); config is
  	   		// applied only when it is present.
  	   		dialog.loadContent(downloadTrack);
  	   		dialog.setScreenSize(this.screenWidth, this.screenHeight, this.screenScale);
  	   		dialog.setStateListener(stateListener);
  	   		dialog.setAdLoadListener(new ItstActivityListener(this,103));
  	   		dialog.setEventListener(new ItstTouchListener(this));
			dialog.setDismissListener(new ItstDismissListener(this));
			dialog.setOldSdkListener(new ItstWebListener(this));
			dialog.setPlacementListener(new ItstPlacementListener(this));
			dialog.setAdEventListener(this.eventListener);
			if(config != null)
  	     	{
  	     		dialog.setConfig(config);
  	     	}
  	   		dialog.show(); 
			
		}else{
			// A non-Activity context only logs: no dialog is created and the listener is not told.
			LogUtil.addErrorLog("context must instanceof Activity");
		}
		

	}
	/**
	 * 给外部注入的监听
	 * @param listener
	 */
	public void setListener(AdItstControllerListener listener ) {
		this.listener = listener;
		
	}
	

}
