/*
 * Drives a banner ad inside a host AdView. The constructor builds an AdContentView, adds it to the
 * AdView, and installs a refresh task and message handler on the inherited run thread. It also
 * wires listener objects that each point back to this controller. Clicks open the target either in
 * the system viewer or in FriendlayWebView. Five pause flags (landing page, expand, resize, video,
 * hidden) together with userRefreshTime decide whether resume() reposts the refresh task.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.ycm.android.ads.api.AdView;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerControllerListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdOnTouchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.views.AdContentView;

public class AdBannerController
  extends AdBaseController
{
  OnLandingPageListener onLandingPageListener;
  AdBannerControllerListener mControllerListener;
  protected AdBannerTrackListener mAdBannerTrackListener;
  private AdWebOldSdkListener mOldSdkListener;
  /**
   * BannerLoadHandler: message what 0 makes the content view load sensor support, and what 1 makes
   * it load SDK info.
   */
  Handler mBannerHandler;
  /**
   * Set from each what-1 message by BannerMessageHandler; nothing in this class assigns it.
   */
  AdMaterial mAdMateriadl;
  /**
   * Created in initBanner; BannerMessageHandler and BannerLoadHandler both reach into it directly.
   */
  AdContentView mContentView;
  AdBannerLaunchListener mAdLaunchListener;
  private AdView mAdView;
  private AdWebViewLoadedListener mWebViewLoadedListener;
  private AdOnTouchListener mOnTouchListener;
  private final int minDelay = 20;
  /**
   * -1 turns off automatic refresh. The default 0 leaves the inherited refreshTime in use. A
   * positive value replaces refreshTime on each refresh cycle.
   */
  int userRefreshTime = 0;
  
  /**
   * Installs the refresh task and the what-1/what-2 handler on the inherited run thread, then
   * builds the content view before any listener is set on it.
   */
  private void initBanner()
  {
    this.mRunContent = new BannerRefreshContent(this);
    this.mRunThread.setRunContent(this.mRunContent);
    this.mConHandler = new BannerMessageHandler(this, (byte)0);
    if (this.mAdView != null) {
      this.mAdView.setGravity(Gravity.CENTER);
    }
    // The content view is WRAP_CONTENT (-2) on both axes. It is added only when an AdView was
    // given; with null it stays detached, and BannerMessageHandler then skips setContent because
    // getParent() is null.
    this.mContentView = new AdContentView(this.mContext);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
    if (this.mAdView != null) {
      this.mAdView.addView(this.mContentView, layoutParams);
    }
    // Listeners are kept in fields as well as handed to the content view, because onClickBanner
    // passes mAdLaunchListener and onLandingPageListener on to FriendlayWebView.
    this.mAdBannerTrackListener = new BannerTrackListenerImpl(this);
    this.mWebViewLoadedListener = new BannerLoadedListener(this);
    this.mOnTouchListener = new BannerTouchListener(this);
    this.mOldSdkListener = new BannerWebListener(this);
    this.mAdLaunchListener = new BannerLaunchListenerImpl(this);
    // 101 is the ad-type code given to the banner's type-taking listeners; the interstitial
    // controller passes 103.
    this.onLandingPageListener = new LandingPageListener(this, 101);
    
    this.mContentView.setAdTrackListener(this.mAdBannerTrackListener);
    this.mContentView.setAdWebViewLoadedListener(this.mWebViewLoadedListener);
    this.mContentView.setAdOnTouchListener(this.mOnTouchListener);
    
    this.mContentView.setOnActionListener(new BannerActionListener(this, 101));
    this.mContentView.setAdLaunchListener(this.mAdLaunchListener);
    this.mContentView.setAdWebOldSdkListener(this.mOldSdkListener);
    this.mContentView.SetBrowserShareListener(this.onLandingPageListener);
    
    this.mBannerHandler = new BannerLoadHandler(this);
  }
  
  /**
   * An empty URL or a null context does nothing. With isOpenSys the URL goes to the system
   * ACTION_VIEW. Otherwise the static setters on FriendlayWebView must run before startActivity so
   * the new activity can find the listeners and the ad entity. In both paths track 34 is sent only
   * after a successful start. An exception is logged and swallowed, and no track is sent.
   */
  final void onClickBanner(String targetUrl)
  {
    if ((targetUrl.length() > 0) && (this.mContext != null)) {
      try
      {
        if (this.mData.isOpenSys())
        {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          intent.setData(Uri.parse(targetUrl));
          this.mContext.startActivity(intent);
          if (this.mAdBannerTrackListener != null) {
            this.mAdBannerTrackListener.onBannerOpenLandingPage();
          }
        }
        else
        {
          FriendlayWebView.setBannerLaunchListener(this.mAdLaunchListener);
          FriendlayWebView.setLandingPageListener(this.onLandingPageListener);
          FriendlayWebView.setCurrentAdEntity(this.mData);
          Intent intent = new Intent();
          intent.putExtra("isaXdXcXhXiXnXa", true);
          // NEW_TASK lets startActivity succeed when mContext is not an Activity.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          Bundle bundle = new Bundle();
          bundle.putString("browserurl", targetUrl);
          bundle.putBoolean("istransparent", this.mAdMateriadl.isTrans());
          // downloadtrack is added only when the inherited mDownloadTrack is non-null.
          if (this.mDownloadTrack != null) {
            bundle.putString("downloadtrack", this.mDownloadTrack);
          }
          intent.putExtras(bundle);
          intent.setClass(this.mContext, FriendlayWebView.class);
          this.mContext.startActivity(intent);
          if (this.mAdBannerTrackListener != null) {
            this.mAdBannerTrackListener.onBannerOpenLandingPage();
          }
        }
      }
      catch (Exception e)
      {
        LogUtil.addErrorLog("banner onClick targetUrl is error or AdBrowserView is not in AdBrowserView");
      }
    }
  }
  
  /**
   * Clears all five pause flags and ends the content view's current state through endblow;
   * BannerRefreshContent calls this just before each request.
   */
  final void resetData()
  {
    this.isLandingPageParse = false;
    this.isExpandParse = false;
    this.isResizeParse = false;
    this.isPalyVideoParse = false;
    this.isHiddenParse = false;
    if (this.mContentView != null) {
      this.mContentView.endblow();
    }
  }
  
  /**
   * Reposts the refresh task through the no-argument postRunable, but only if refresh is enabled
   * and no pause flag is set. Each Resume callback clears its own flag and then calls this method,
   * so refresh restarts only when the last pause lifts. Example: expand and landing page are both
   * paused; bannerExpandResume clears isExpandParse, but isLandingPageParse still blocks.
   */
  public final void resume()
  {
    // Logs the six conditions as one run-together string of booleans, for example
    // "truefalsefalsefalsefalsefalse".
    LogUtil.addLog(new StringBuilder().append(String.valueOf(this.userRefreshTime != -1)).append(String.valueOf(this.isLandingPageParse)).append(String.valueOf(this.isExpandParse)).append(String.valueOf(this.isPalyVideoParse)).append(String.valueOf(this.isResizeParse)).append(String.valueOf(this.isHiddenParse)).toString());
    if ((this.userRefreshTime != -1) && (!this.isLandingPageParse) && (!this.isExpandParse) && (!this.isResizeParse) && (!this.isPalyVideoParse) && (!this.isHiddenParse)) {
      if (this.mRunThread != null) {
        this.mRunThread.postRunable();
      }
    }
  }
  
  public void setAdBannerControllerListener(AdBannerControllerListener controllerListener)
  {
    this.mControllerListener = controllerListener;
  }
  
  /**
   * -1 passes through and disables refresh. Any other value below 20, including 0 and negatives,
   * becomes 20: 5 gives 20 and 60 stays 60.
   */
  public void setRefreshTime(int userRefreshTime)
  {
    this.userRefreshTime = userRefreshTime;
    if ((userRefreshTime != -1) && (userRefreshTime < 20)) {
      this.userRefreshTime = 20;
    }
  }
  
  /**
   * Sets the hidden flag, which stops both BannerRefreshContent and resume() from rescheduling
   * until visibileResume runs.
   */
  public final void visibileParse()
  {
    LogUtil.addLog("visibileParse");
    this.isHiddenParse = true;
  }
  
  public final void visibileResume()
  {
    LogUtil.addLog("visibileResume");
    this.isHiddenParse = false;
    resume();
  }
  
  /**
   * mAdView must be assigned before initBanner, which adds the content view to it.
   */
  public AdBannerController(Context context, String adId, AdView adView) {
    super(context, adId);
    this.mAdView = adView;
    initBanner();
  }
}
