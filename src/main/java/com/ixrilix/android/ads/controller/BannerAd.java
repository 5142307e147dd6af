/*
 * Controls one banner placement inside an AdView. The constructor builds an AdBannerLayout, adds
 * it centred to the container, registers a lifecycle listener with AdBase and wires a set of
 * listeners that each hold a back-reference to this object. Load results reach the banner through
 * BannerHandler as messageHandler, touches go through BannerTouchListener, and clicks end in
 * openTargetUrl. Refresh is driven by refreshIfVisible, which acts only when every visibility flag
 * is clear and refreshInterval is not -1.
 */
package com.ixrilix.android.ads.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrilix.android.ads.api.AdView;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerControllerListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBannerLayout;
import com.ixrilix.android.ads.views.AdBrowserView;

public class BannerAd extends AdBase{
	protected AdBannerTrackListener eventListener;
	private AdWebViewLoadedListener loadListener;
	private AdOnTouchListener touchListener;
	private AdWebOldSdkListener oldSdkListener;
	AdBannerLaunchListener errorListener;
	
	AdBannerLayout bannerView;
	AdMaterial adMaterial;  //广告物料数据
	Handler handler;
	private AdView adView;   //广告区域
	private final int minRefreshInterval = 20;   //最小刷新间隔 s
    int refreshInterval =  0;   //刷新间隔 秒
    AdBannerControllerListener listener;
	com.ixrilix.android.ads.listener.AdEventListener browserEventListener;
	
	/**
	 * initViews has to run after adView is assigned, because it attaches bannerView to that
	 * container; a null container leaves the banner unattached.
	 */
	public BannerAd(Context context,String placement, AdView container) {
		super(context,placement);
		this.adView = container;
		this.initViews();
	}
	

	/**
	 * 打开url链接：浏览器打开或WebView内打开
	 * @param targetUrl
	 */
	void openTargetUrl(String targetUrl) {
		// An empty URL or a missing context does nothing.
		if(targetUrl.length() <= 0 || context == null){
			return;
		}
		try{
			// config chooses between the system browser and the in-app AdBrowserView; either way
			// eventListener is told that a landing page opened. Any exception, including a failed
			// startActivity, is only logged.
			if(config.isExternalBrowser()){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(targetUrl));
				context.startActivity(intent);
				if(eventListener != null){
					eventListener.onBannerOpenLandingPage();
				}
			}else{
				  // The listeners and config are set through static calls on AdBrowserView before
				  // the activity starts, because the intent itself carries only the URL, the
				  // transparency flag and the optional download track.
				  AdBrowserView.setErrorListener(this.errorListener);
				  AdBrowserView.setEventListener(browserEventListener);
				  AdBrowserView.setConfig(config);
				  
	      	      Intent intent = new Intent();
		          // FLAG_ACTIVITY_NEW_TASK allows the start from a context that may not be an
		          // Activity.
		          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		          Bundle bundle = new Bundle();
		          bundle.putString("browserurl", targetUrl);
		          bundle.putBoolean("istransparent", adMaterial.isTransparent());
		          // downloadTrack is added only when it is set, so the browser finds no key rather
		          // than a null value.
		          if(this.downloadTrack != null){
		        	  bundle.putString("downloadtrack", this.downloadTrack);
		          }
		          intent.putExtras(bundle);
		          intent.setClass(context, AdBrowserView.class);
		          context.startActivity(intent);
		          if(eventListener != null){
						eventListener.onBannerOpenLandingPage();
				  }
             }
		}catch(Exception e){
			LogUtil.addErrorLog("banner onClick targetUrl is error or AdBrowserView is not in AdBrowserView");
		}
	}
	
	
	
	//创键内部组件
	private void initViews() {
		//注册生命周期监听并初始化handler处理消息
		lifecycleListener = new  BannerLifecycleListener(this);
		// Registration goes through a static AdBase method before messageHandler is created;
		// BannerHandler is what turns load results into a displayed banner.
		AdBase.registerLifecycleListener(lifecycleListener);
		messageHandler = new BannerHandler(this);
		
		//广告容器设置 设置位居中显示
		if(adView != null){
			adView.setGravity(Gravity.CENTER);
		}
		//初始化banner显示View 并添加到容器中
		bannerView = new AdBannerLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if(adView != null){
			adView.addView(bannerView,lp);
		}
		//初始化监听
		this.eventListener = new BannerEventListener(this);
		this.loadListener = new BannerLoadListener(this);    
		this.touchListener = new BannerTouchListener(this);    
		this.oldSdkListener = new BaseWebListener(this);
		this.errorListener = new BannerErrorListener(this);
		// Ad id 101 tags this banner in DismissListener and in BannerActivityListener below; the
		// interstitial and video ads use 103 and 104.
		this.browserEventListener = new DismissListener(this,101);    
		bannerView.setAdStateListener(this.eventListener);
		bannerView.setAdLoadListener(this.loadListener);
		bannerView.setTouchListener(touchListener);
		bannerView.setWebAdLoadListener(new BannerActivityListener(this,101));
		bannerView.setErrorListener(this.errorListener);
		bannerView.setOldSdkListener(this.oldSdkListener);
		bannerView.setAdEventListener(browserEventListener);
		
		// handler holds a BannerRefreshHandler and is kept apart from messageHandler, which was
		// set above.
		handler = new BannerRefreshHandler(this);
		
	}
	
	
	/********************************************************** 生命周期*********************************************/
	final void resetVisibility(){
		// Clears every flag that blocks refreshIfVisible and stops bannerView's refresh, so the
		// next refresh call can go ahead unless an interval of -1 disables it.
		hidden = false;
		expanded = false;
		browserOpen = false;
		dialogOpen = false;
		visibilityPending = false;
		if(bannerView != null){
			bannerView.stopRefresh();
		}
	}
	
	//处于隐藏状态
	public final void onVisible(){
		LogUtil.addLog("visibileParse");
		// Setting visibilityPending blocks refreshIfVisible until onVisibleResume clears it.
		visibilityPending = true;
	}
	
	//处于可见状态
	public final void onVisibleResume(){
		LogUtil.addLog("visibileResume");
		visibilityPending = false;
		refreshIfVisible();
	}
	
	public final void refreshIfVisible()
    {
		 LogUtil.addLog(String.valueOf(refreshInterval != -1) + String.valueOf(hidden)  + String.valueOf(expanded) +  
             String.valueOf(dialogOpen) +  String.valueOf(browserOpen) + String.valueOf(visibilityPending));
	        // All six conditions must hold and refresher must be non-null; a refreshInterval of -1
	        // means refresh is switched off.
	        if(refreshInterval != -1 && !hidden && !expanded && !browserOpen && !dialogOpen && !visibilityPending && refresher!=null)
	            refresher.refresh();
     }

	 
	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
		// Any value below 20 seconds is raised to minRefreshInterval, except -1, which is kept to
		// disable refresh. Example: 5 becomes 20, 0 becomes 20, and 60 stays 60.
		if(refreshInterval != -1 && refreshInterval < minRefreshInterval){
			this.refreshInterval = minRefreshInterval;
		}
	}
	
	public void setListener(AdBannerControllerListener listener) {
		this.listener = listener;
	}
	
}
