/*
 * Fetches one banner ad and turns the JSON reply into an LmMob record. handle checks its
 * dependencies, starts the timeout timer and schedules LmMobRequestTask. parseResponse fills the
 * response field or reports failure, and loadAdWebView renders HTML into a WebView whose client is
 * built from this adapter. reportResult is the only path to the core listener and clears it, so
 * whichever outcome arrives first is the only one delivered.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.LmMob;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class LXmXMXoXbAPIAdapter
  extends FriendlayAdapter
{
  /**
   * Nine placeholders are filled by position: account id, ad unit, bundle id, user id, minimum
   * price, ad format, user agent, height, width. The return format and the protocol version are
   * fixed.
   */
  static String adUrlFormat = "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0";
  Activity activity;
  int adFormat = 2;
  FriendlayConfigCenter configCenter;
  FriendlayConfigInterface configInterface;
  int defaultHeight = 50;
  int defaultWidth = 320;
  private double density;
  private double heightPx;
  /**
   * Holds the last parsed reply; parseResponse replaces it on each call and leaves it set even
   * when it then reports failure.
   */
  LmMob response;
  private double widthPx;
  WebView webView = null;
  
  public LXmXMXoXbAPIAdapter(FriendlayConfigInterface configInterface, Ration ration)
  {
    super(configInterface, ration);
  }
  
  /**
   * Joins manufacturer, model, the literal android and the OS release with slashes, then
   * URL-encodes the whole string, so each slash becomes %2F.
   */
  static String buildUserAgent()
  {
    return urlEncode(new StringBuffer().append(Build.MANUFACTURER + "/").append(Build.MODEL + "/").append("android/")
      .append(Build.VERSION.RELEASE).toString());
  }
  
  /**
   * Encodes as UTF-8, turning a space into + and a slash into %2F; if the encoding is refused, the
   * input comes back unchanged and no error is raised.
   */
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
   * Empty or null input, a statuscode other than 200, a missing key or an unknown type each end in
   * reportResult(false, null); a complete parse only fills response and reports nothing.
   */
  static void parseResponse(LXmXMXoXbAPIAdapter adapter, String json)
  {
    if (TextUtils.isEmpty(json))
    {
      L.w("AdsMOGO SDK", "LmMob request Fail at json is null");
      adapter.reportResult(false, null);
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
          adapter.reportResult(false, null);
        }
        else
        {
          adapter.response.setType(root.getInt("type"));
          JSONObject campaign = root.getJSONObject("data").getJSONObject("camp1");
          adapter.response.setClickurl(campaign.getString("clickurl"));
          JSONObject beacon = campaign.getJSONObject("beacon");
          // beaconnum sets how many keys are read: 3 reads beacon1, beacon2 and beacon3, while 0
          // or a negative count leaves the list empty. A missing beaconN throws into the catch
          // below.
          int beaconCount = beacon.getInt("beaconnum");
          Vector beacons = new Vector();
          for (int index = 0; index < beaconCount; index++) {
            beacons.add(beacon.getString("beacon" + (index + 1)));
          }
          adapter.response.setBeacon(beacons);
          // Types 2 and 5 take content.imgurl, type 3 takes content.txt, and type 8 stores
          // content.iconurl as the image url; any other type is a failure.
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
            adapter.reportResult(false, null);
            break;
          }
        }
      }
      catch (Exception e)
      {
        L.w("AdsMOGO SDK", "LmMob analysis json Fail :" + e);
        adapter.reportResult(false, null);
      }
    }
  }
  
  /**
   * shoutdownTimer runs on every call, even when no listener is told. Nothing is sent if the
   * activity is gone or finishing. Success reaches the listener only for ad type 2, with widthPx
   * and heightPx truncated to int (480.75 becomes 480). Nulling the listener makes later calls,
   * such as a timeout after a failure, send nothing.
   */
  final void reportResult(boolean success, ViewGroup adView)
  {
    shoutdownTimer();
    if ((this.activity != null) && (!this.activity.isFinishing()) && (this.adsMogoCoreListener != null))
    {
      if (!success) {
        this.adsMogoCoreListener.requestAdFail(adView);
      } else if (this.configCenter.getAdType() == 2) {
        this.adsMogoCoreListener.requestAdSuccess(adView, 46, (int)this.widthPx, (int)this.heightPx);
      }
      this.adsMogoCoreListener = null;
    }
  }
  
  /**
   * Does nothing until handle has stored an activity. JavaScript and script-opened windows are
   * enabled, scroll bars are hidden, and the HTML is loaded with no base URL before the client is
   * attached.
   */
  static void loadAdWebView(LXmXMXoXbAPIAdapter adapter, String html)
  {
    if (adapter.activity != null)
    {
      adapter.webView = new WebView(adapter.activity);
      adapter.webView.getSettings().setJavaScriptEnabled(true);
      adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      adapter.webView.setHorizontalScrollBarEnabled(false);
      adapter.webView.setVerticalScrollBarEnabled(false);
      adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
      adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
      adapter.webView.setWebViewClient(new LmMobWebViewClient(adapter, (byte)0));
    }
  }
  
  /**
   * Needs configCenter set by handle; a click is counted only for ad type 2 and only while the
   * weak reference still holds the core.
   */
  final void reportClick()
  {
    if ((this.configCenter.getAdType() == 2) && (this.adsMogoCoreReference != null))
    {
      FriendlayCore core = (FriendlayCore)this.adsMogoCoreReference.get();
      if (core != null) {
        core.countClick(getRation());
      }
    }
  }
  
  @Override
  public void clearCache()
  {
    // clearView runs before the reference is dropped, so a second call finds null and does
    // nothing.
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
  public void finish()
  {
    L.d("AdsMOGO SDK", "LmMob Finished");
    this.adsMogoCoreListener = null;
  }
  
  @Override
  public void handle()
  {
    // If any lookup below yields null, the method returns without starting the timer or reporting
    // a result.
    this.configInterface = ((FriendlayConfigInterface)this.adsMogoConfigInterfaceReference.get());
    if (this.configInterface != null)
    {
      WeakReference activityReference = this.configInterface.getActivityReference();
      if (activityReference != null)
      {
        this.activity = ((Activity)activityReference.get());
        if (this.activity != null)
        {
          ScheduledTaskExecutor scheduler = this.configInterface.getScheduler();
          if (scheduler != null)
          {
            this.configCenter = this.configInterface.getFriendlayConfigCenter();
            if (this.configCenter != null)
            {
              // Only ad type 2 is served; any other type is reported as a failure at once.
              if (this.configCenter.getAdType() == 2)
              {
                startTimer(TIMEOUT_TIME + 8000);
                this.adFormat = 2;
                this.defaultWidth = 320;
                this.defaultHeight = 50;
                this.density = FriendlayScreenCalc.getDensity(this.activity);
                // The 320 by 50 size is converted to pixels with the screen density and is later
                // passed to the listener on success.
                this.heightPx = FriendlayScreenCalc.convertToScreenPixels(50, this.density);
                this.widthPx = FriendlayScreenCalc.convertToScreenPixels(320, this.density);
                // The task runs with no delay; a true return from scheduleOnce is answered with an
                // immediate failure report.
                if (scheduler.scheduleOnce(new LmMobRequestTask(this, this, getRation()), 0L, TimeUnit.SECONDS)) {
                  reportResult(false, null);
                }
              }
              else
              {
                L.e("AdsMOGO SDK", "nonsupport type");
                reportResult(false, null);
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
    reportClick();
  }
  
  @Override
  public void requestTimeOut()
  {
    L.e("AdsMOGO SDK", "LmMbob API time out");
    reportResult(false, this.webView);
  }
}
