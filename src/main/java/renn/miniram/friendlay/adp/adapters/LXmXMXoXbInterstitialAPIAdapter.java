/*
 * Fetches a full-screen interstitial ad. handle checks its dependencies, sizes the ad to the
 * screen, starts a longer timeout timer and schedules LmMobInterstitialRequestTask. parseResponse
 * fills the LmMob record or reports failure, and loadAdWebView builds the WebView from the
 * activity held by configInterface. Static report helpers map each outcome onto
 * sendInterstitialRequestResult. showInterstitialAd wraps the WebView in a ShowFullScreenDialog at
 * three quarters of the screen size, and closeInterstitialAD closes that dialog.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.ShowFullScreenDialog;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.model.obj.LmMob;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class LXmXMXoXbInterstitialAPIAdapter
  extends FriendlayAdapter
{
  /**
   * Nine placeholders in order: account id, ad unit, bundle id, user id, minimum price, ad format,
   * user agent, height, width.
   */
  static String adUrlFormat = "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0";
  int adFormat = 2;
  FriendlayConfigCenter configCenter;
  FriendlayConfigInterface configInterface;
  /**
   * Created by showInterstitialAd and closed by closeInterstitialAD; it is null until an ad is
   * shown.
   */
  private ShowFullScreenDialog fullScreenDialog;
  /**
   * These 320 by 50 defaults remain only when the screen-size lookup in handle returns fewer than
   * two values.
   */
  int heightPx = 50;
  LmMob response;
  int widthPx = 320;
  WebView webView = null;
  
  public LXmXMXoXbInterstitialAPIAdapter(FriendlayConfigInterface configInterface, Ration ration)
  {
    super(configInterface, ration);
  }
  
  static String buildUserAgent()
  {
    return urlEncode(new StringBuffer().append(Build.MANUFACTURER + "/").append(Build.MODEL + "/").append("android/")
      .append(Build.VERSION.RELEASE).toString());
  }
  
  static String urlEncode(String value)
  {
    try
    {
      String encoded = URLEncoder.encode(value, "utf-8");
      value = encoded;
    }
    catch (UnsupportedEncodingException e) {}
    return value;
  }
  
  /**
   * Works like the banner parser but fails through sendInterstitialRequestResult(false): empty
   * input, a statuscode other than 200, any missing key or an unknown type fails, and a full parse
   * only fills response.
   */
  static void parseResponse(LXmXMXoXbInterstitialAPIAdapter adapter, String json)
  {
    if (TextUtils.isEmpty(json))
    {
      L.w("AdsMOGO SDK", "LmMob request Fail at json is null");
      adapter.sendInterstitialRequestResult(false);
    }
    else
    {
      try
      {
        L.w("AdsMOGO SDK", json);
        JSONObject root = new JSONObject(json);
        adapter.response = new LmMob();
        adapter.response.setStatuscode(root.getInt("statuscode"));
        if (adapter.response.getStatuscode() != 200)
        {
          L.w("AdsMOGO SDK", "LmMob request Fail at statuscode:" + adapter.response.getStatuscode());
          adapter.sendInterstitialRequestResult(false);
        }
        else
        {
          adapter.response.setType(root.getInt("type"));
          JSONObject campaign = root.getJSONObject("data").getJSONObject("camp1");
          adapter.response.setClickurl(campaign.getString("clickurl"));
          JSONObject beacon = campaign.getJSONObject("beacon");
          // A beaconnum of 2 reads beacon1 and beacon2; zero or less reads none.
          int beaconCount = beacon.getInt("beaconnum");
          Vector beacons = new Vector();
          for (int index = 0; index < beaconCount; index++) {
            beacons.add(beacon.getString("beacon" + (index + 1)));
          }
          adapter.response.setBeacon(beacons);
          // Type 8 keeps its iconurl in the image url field, alongside types 2 and 5.
          switch (adapter.response.getType())
          {
          case 2:
          case 5:
            adapter.response.setImgurl(campaign.getJSONObject("content").getString("imgurl"));
            break;
          case 3:
            adapter.response.setTxt(campaign.getJSONObject("content").getString("txt"));
            break;
          case 8:
            adapter.response.setImgurl(campaign.getJSONObject("content").getString("iconurl"));
            break;
          default:
            L.w("AdsMOGO SDK", "LmMob type error");
            adapter.sendInterstitialRequestResult(false);
            break;
          }
        }
      }
      catch (Exception e)
      {
        L.w("AdsMOGO SDK", "LmMob analysis json Fail :" + e);
        adapter.sendInterstitialRequestResult(false);
      }
    }
  }
  
  // Failure callbacks for the request task and web view client; the flag is ignored and a failure is always sent.
  static void reportRequestFailure(LXmXMXoXbInterstitialAPIAdapter adapter, boolean success)
  {
    adapter.sendInterstitialRequestResult(false);
  }
  
  /**
   * Needs configInterface from handle; a cleared activity reference or a collected activity sends
   * a failure instead of building the view.
   */
  static void loadAdWebView(LXmXMXoXbInterstitialAPIAdapter adapter, String html)
  {
    WeakReference activityReference = adapter.configInterface.getActivityReference();
    if (activityReference == null)
    {
      adapter.sendInterstitialRequestResult(false);
    }
    else
    {
      Activity activity = (Activity)activityReference.get();
      if (activity == null)
      {
        adapter.sendInterstitialRequestResult(false);
      }
      else
      {
        adapter.webView = new WebView(activity);
        adapter.webView.getSettings().setJavaScriptEnabled(true);
        adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        adapter.webView.setHorizontalScrollBarEnabled(false);
        adapter.webView.setVerticalScrollBarEnabled(false);
        adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        adapter.webView.setWebViewClient(new InterstitialWebViewClient(adapter, (byte)0));
      }
    }
  }
  
  /**
   * Like reportRequestFailure, this helper and the four below, for page, load, received-error and
   * render failures, all send failure whatever the flag says.
   */
  static void reportWebViewFailure(LXmXMXoXbInterstitialAPIAdapter adapter, boolean success)
  {
    adapter.sendInterstitialRequestResult(false);
  }
  
  static void reportPageFailure(LXmXMXoXbInterstitialAPIAdapter adapter, boolean success)
  {
    adapter.sendInterstitialRequestResult(false);
  }
  
  static void reportLoadFailure(LXmXMXoXbInterstitialAPIAdapter adapter, boolean success)
  {
    adapter.sendInterstitialRequestResult(false);
  }
  
  /**
   * Requires configCenter from handle. Ad type 2 counts the click on the banner core and type 128
   * on the interstitial core; other types, or a cleared reference, count nothing.
   */
  final void reportClick()
  {
    if (this.configCenter.getAdType() == 2)
    {
      if (this.adsMogoCoreReference != null)
      {
        FriendlayCore core = (FriendlayCore)this.adsMogoCoreReference.get();
        if (core != null) {
          core.countClick(getRation());
        }
      }
    }
    else if (this.configCenter.getAdType() == 128) {
      if (this.adsMogoInterstitialCoreReference != null)
      {
        FriendlayInterstitialCore interstitialCore = (FriendlayInterstitialCore)this.adsMogoInterstitialCoreReference.get();
        if (interstitialCore != null) {
          interstitialCore.countClick(getRation());
        }
      }
    }
  }
  
  static void reportReceivedError(LXmXMXoXbInterstitialAPIAdapter adapter, boolean success)
  {
    adapter.sendInterstitialRequestResult(false);
  }
  
  static void reportRenderFailure(LXmXMXoXbInterstitialAPIAdapter adapter, boolean success)
  {
    adapter.sendInterstitialRequestResult(false);
  }
  
  /**
   * The only place in this class that sends a successful request result.
   */
  static void reportRequestSuccess(LXmXMXoXbInterstitialAPIAdapter adapter)
  {
    adapter.sendInterstitialRequestResult(true);
  }
  
  @Override
  public void clearCache()
  {
    // Clears the view's content and then drops the reference, so a second call does nothing.
    if (this.webView != null)
    {
      this.webView.clearView();
      this.webView = null;
    }
  }
  
  @Override
  public Ration click()
  {
    return null;
  }
  
  @Override
  public void closeInterstitialAD()
  {
    // The superclass runs first; the dialog is closed only if showInterstitialAd created one.
    super.closeInterstitialAD();
    L.d("AdsMOGO SDK", "FriendlayItlAdapter closeInterstitialAD");
    if (this.fullScreenDialog != null) {
      this.fullScreenDialog.closeDialog();
    }
  }
  
  @Override
  public void finish()
  {
    L.d("AdsMOGO SDK", "LmMob Finished");
    // Only the core listener is dropped; the dialog and the WebView stay until they are closed or
    // cleared.
    this.adsMogoCoreListener = null;
  }
  
  @Override
  public void handle()
  {
    this.configInterface = ((FriendlayConfigInterface)this.adsMogoConfigInterfaceReference.get());
    if (this.configInterface != null)
    {
      WeakReference activityReference = this.configInterface.getActivityReference();
      if (activityReference != null)
      {
        // The activity stays local here rather than in a field; later methods fetch it again from
        // configInterface.
        Activity activity = (Activity)activityReference.get();
        if (activity != null)
        {
          ScheduledTaskExecutor scheduler = this.configInterface.getScheduler();
          if (scheduler != null)
          {
            this.configCenter = this.configInterface.getFriendlayConfigCenter();
            if (this.configCenter != null) {
              // Only ad type 128 is accepted. The timer gets 15000 added to TIMEOUT_TIME, against
              // 8000 in the banner adapter.
              if (this.configCenter.getAdType() == 128)
              {
                startTimer(TIMEOUT_TIME + 15000);
                // adFormat becomes 8 here, replacing its initial 2.
                this.adFormat = 8;
                int[] widthAndHeight = FriendlayScreenCalc.getWidthAndHeight(activity);
                // The length check keeps the 320 by 50 defaults when fewer than two values come
                // back, such as an empty array.
                if (widthAndHeight.length > 1)
                {
                  this.widthPx = widthAndHeight[0];
                  this.heightPx = widthAndHeight[1];
                }
                // Scheduled with no delay; a true return from scheduleOnce sends a failure at
                // once.
                if (scheduler.scheduleOnce(new LmMobInterstitialRequestTask(this, this, getRation()), 0L, TimeUnit.SECONDS)) {
                  sendInterstitialRequestResult(false);
                }
              }
              else
              {
                L.e("AdsMOGO SDK", "nonsupport type");
                sendInterstitialRequestResult(false);
              }
            }
          }
        }
      }
    }
  }
  
  @Override
  public void onPageComplete()
  {
    // A finished page load is counted as a click through reportClick.
    reportClick();
  }
  
  @Override
  public void requestTimeOut()
  {
    L.e("AdsMOGO SDK", "LmMbob API time out");
    // Unlike the banner adapter, no view is passed; only the failure flag is sent.
    sendInterstitialRequestResult(false);
  }
  
  @Override
  public void showInterstitialAd()
  {
    // Needs configInterface from handle; nothing is shown and no show event is sent if the
    // activity is gone or finishing.
    WeakReference activityReference = this.configInterface.getActivityReference();
    if (activityReference != null)
    {
      Activity activity = (Activity)activityReference.get();
      if ((activity != null) && (!activity.isFinishing()))
      {
        super.showInterstitialAd();
        this.fullScreenDialog = new ShowFullScreenDialog(activity);
        this.fullScreenDialog.setFriendlayAdapter(this);
        // Integer math multiplies before dividing: a 1080 by 1920 screen gives an 810 by 1440
        // dialog, and a width of 1081 gives 3243 / 4 = 810.
        this.fullScreenDialog.showFullAdDialog(this.webView, true, this.widthPx * 3 / 4, this.heightPx * 3 / 4);
        // Sent only after the dialog has been asked to show.
        sendInterstitialShowSucceed();
      }
    }
  }
}
