/*
 * Controls a video ad shown in a VideoAdDialog that cannot be cancelled. The constructor registers
 * a VideoLifecycleListener with AdBase and installs VideoHandler as messageHandler. showDialog
 * builds the dialog from adMaterial with state, touch and close listeners, and stamps displayTime
 * so that touches can measure the time since display. Touches end in openTargetUrl, and stopVideo
 * dismisses the dialog before deferring to AdBase.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import com.ixrilix.android.ads.callback.AdCloseListener;
import com.ixrilix.android.ads.callback.VideoListener;
import com.ixrilix.android.ads.callback.VideoStateListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.VideoAdDialog;

public class VideoAd extends AdBase{
	
	 protected VideoStateListener stateListener;
	
	//和界面相关的视频是一个对话框
	VideoAdDialog videoDialog;   //视频对话框
	AdMaterial adMaterial;
	VideoListener listener;
    private AdCloseListener closeListener;
	
	public VideoAd(Context context, String placement) {
		super(context,placement);
		this.initListeners();
	}

	//创键内部组件,初始化处理类、监听回调类
	private void initListeners() {
		lifecycleListener = new VideoLifecycleListener(this);
		AdBase.registerLifecycleListener(lifecycleListener);
		messageHandler = new VideoHandler(this);
		stateListener = new VideoAdStateListener(this);
		closeListener = new VideoCloseListener(this);
		
	}
	
	void openTargetUrl(String targetUrl) {
		// Only a non-empty URL with a context goes further; any failure inside the try is logged.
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
					stateListener.onVideoOpened();
				}
			}else{
				
				Uri.parse(targetUrl);
				
				// Unlike the banner and interstitial, the in-app browser here also gets
				// closeListener, and each call creates a new DismissListener with id 104.
				AdBrowserView.setCloseListener(closeListener);
				AdBrowserView.setEventListener(new DismissListener(this,104));
				AdBrowserView.setConfig(config);
				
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
					stateListener.onVideoOpened();
				}
			}
		}catch(Exception e){
			LogUtil.addErrorLog("video onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
		}
		
	}

	
	//显示视频对话框
	public void showDialog() {
  	    //必须以Activity的上下文创建对话框，否则异常
		if(context instanceof Activity){
			// The dialog needs an Activity context that is not finishing; otherwise the call logs
			// and returns without showing anything.
			if(((Activity) context).isFinishing()){
				LogUtil.addErrorLog("context instanceof Activity is finishing");
				return;
			}
		}else{
			LogUtil.addErrorLog("context must instanceof Activity");
			return;
		}
		
		videoDialog = new VideoAdDialog(context, adMaterial);
		// setCancelable(false) stops the back key from dismissing the dialog, so closing goes
		// through the ad's own listeners.
		videoDialog.setCancelable(false);
		videoDialog.setVideoListener(stateListener);
		videoDialog.setTouchListener(new VideoTouchListener(this));
		videoDialog.setAdListener(this.closeListener);
		videoDialog.show();
		
		// displayTime is set after show(), so clickDuration counts from the moment the dialog
		// appears.
		displayTime = System.currentTimeMillis();
		

	}
	
	//关闭界面时处理
	@Override
	public void stopVideo() {
		LogUtil.addLog("video stop");
		// Only a dialog that is showing is handled: its countdown is cancelled before dismissal
		// and the reference is cleared. super.stopVideo runs in every case.
		if(videoDialog != null && videoDialog.isShowing()){
			videoDialog.cancelCountDown();
			videoDialog.dismiss();
			videoDialog = null;
		}
		super.stopVideo();
	}

	/**
	 * 给外部注入的监听
	 * @param listener
	 */
	public void setListener(VideoListener listener ) {
		this.listener = listener;
		
	}
	

}
