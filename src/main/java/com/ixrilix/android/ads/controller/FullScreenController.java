/*
 * Loads and shows an interstitial ad as a dialog over an Activity, and routes clicks either to the
 * system browser or to the in-SDK browser activity. The constructor builds an AdConfig and a
 * FullScreenHandler; that handler stores the received material and notifies the
 * AdFsControllerListener. showDialog then needs that material and an Activity context. While the
 * dialog is up, touch, web page, sensor and tracking callbacks all call back into this controller,
 * and stop dismisses the dialog before the base cleanup.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdFsLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdFsControllerListener;
import com.ixrilix.android.ads.callback.TrackCallback;
import com.ixrilix.android.ads.listener.AdEventListener;
import com.ixrilix.android.ads.listener.AdLoadListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.AdDialog;

/**
 * 插屏广告
 * 
 */
public class FullScreenController extends AdBase {
  
  /**
   * Set by FullScreenHandler when an ad arrives. openUrl and showDialog read it without a null
   * check, so they expect an ad to have been received first.
   */
  AdMaterial material;
  /**
   * Receives received, failed and click events. When it is null those events are simply not
   * reported.
   */
  AdFsControllerListener listener;
  private AdLoadListener sensorListener;
  private AdFsLaunchListener browserListener;
  TrackCallback trackListener;
  AdEventListener dismissListener;
  /**
   * Created anew on each showDialog call and null until the first one.
   */
  AdDialog dialog;

  public FullScreenController(Context context, String adInfo) {
    super(context, adInfo);
    
    initListeners();
  }
  
  private void initListeners() {
    // The new config is also registered statically on AdBase, so the most recently constructed
    // controller's config is the one held there.
    adConfig = new AdConfig(this);
    AdBase.setAdConfig(adConfig);
    
    adHandler = new FullScreenHandler(this);
    
    trackListener = new TrackListener(this);
    // The same mode value 102 goes to both callbacks. SensorCallback passes it unchanged to
    // activityCreated and activityDestroyed.
    sensorListener = new SensorCallback(this, 102);
    browserListener = new BrowserListener(this);
    dismissListener = new DismissListener(this, 102);    
  }
  
  /**
   * 打开广告链接
   */
  void openUrl(String url) {
    // An empty URL or a null context does nothing and records no click. In both branches the click
    // is tracked only after startActivity returns, so a launch that throws is logged but never
    // tracked.
    if (url.length() > 0 && context != null) {
      try {  
        // In system mode the URL goes to any app handling ACTION_VIEW. Otherwise AdBrowserView
        // starts with the URL, the transparency flag and the optional download track in its
        // extras.
        if (config.isOpenBySystem()) {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          Uri content_url = Uri.parse(url);
          intent.setData(content_url);
          context.startActivity(intent);
          if (trackListener != null) {
            trackListener.trackClick();
          }
        } else {
          Uri content_url = Uri.parse(url);
          AdBrowserView.setBrowserListener(browserListener);
          AdBrowserView.setDismissListener(dismissListener);
          AdBrowserView.setConfig(config);
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          Bundle bundle = new Bundle();
          bundle.putString("browserurl", url);
          bundle.putBoolean("istransparent", material.isTransparent());
          //加入自定义的下载开始打点
          if (downloadTrack != null) {
            bundle.putString("downloadtrack", downloadTrack);
          }
          intent.putExtras(bundle);
          intent.setClass(context, AdBrowserView.class);
          context.startActivity(intent);
          
          if (trackListener != null) {
            trackListener.trackClick();
          }
        }
      } catch (Exception e) {
        LogUtil.addErrorLog("fs onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
      }
    }
  }
  
  public void showDialog() {
    // The dialog needs a live Activity window. A non-Activity or finishing context only logs an
    // error and shows nothing.
    if (!(context instanceof Activity)) {
      LogUtil.addErrorLog("context must instanceof Activity");
    } else {
      if (((Activity)context).isFinishing()) {
        LogUtil.addErrorLog("mcontext instanceof Activity is finishing");
      } else {
        dialog = new AdDialog(context, material);
        // 设置倒数关闭时间
        if (config.getCloseTime() != null) {
          try {
            // Close time is decimal text in seconds, so "5" sets a 5-second countdown. Zero,
            // negative or non-numeric values leave the dialog's own default.
            int back_Close_time = Integer.valueOf(config.getCloseTime());
            if(back_Close_time > 0){
              dialog.setCountdownSeconds(back_Close_time);
            }
          } catch (NumberFormatException e) {
            LogUtil.addErrorLog("fs 倒计时时间错误");
          }
        }
        // Not cancelable, so the back key does not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setDownloadTrack(downloadTrack);
        
        dialog.setDisplaySize(networkType, failCount, rotateCount);
        
        dialog.setHostListener(new DialogListener(this));
        //点击监听
        dialog.setFeedbackListener(new FullScreenTouchListener(this));
        //打点listener
        dialog.setPageListener(trackListener);
        //传感器监听
        dialog.setSensorListener(sensorListener);
        //网页监听
        dialog.setWebListener(new FullScreenWebListener(this));
        //浏览器listener
        AdBrowserView.setBrowserListener(browserListener);
        dialog.setWebEventListener(dismissListener);
        
        if (config != null) {
          dialog.setConfig(config);
        }
        dialog.show();
      }
    }
  }
  
  /**
   * 设置插屏广告监听器
   * @param listener
   */
  public void setListener(AdFsControllerListener listener) {
    this.listener = listener;
  }
  
  /**
   * 显示插屏广告
   * 
   */
  @Override
  public void show() {
    super.show();
  }
  
  
  /**
   * 关闭插屏广告浮层
   */
  @Override
  public void stop() {
    LogUtil.addLog("fs stop");
    // Only a showing dialog is torn down: its controller is destroyed and then it is dismissed.
    // The base stop runs in every case.
    if (dialog != null && dialog.isShowing()) {
      dialog.destroyController();
      dialog.dismiss();
    }
    super.stop();
  }
}
