/*
 * Requests a 320 by 50 banner through a scheduled fetch task. Before scheduling it, handle
 * collects the activity, the scheduler, the config center, the default WebView user agent and the
 * pixel size. loadAdWebView renders HTML behind a zero-margin style header. reportResult delivers
 * one outcome to the core listener and then clears it, so a later timeout or failure is dropped.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class LeadboltAdapter
  extends FriendlayAdapter
{
  Activity activity;
  /**
   * Eighteen placeholders are filled strictly by position, so arguments must follow this order,
   * including the second mac and dev_mod slots.
   */
  String adFeedUrlFormat = "http://api.leadbolt.net/api/ad_feed?section_id=%s&secret_key=%s&client_ip=%s&user_agent=%s&width=%s&height=%s&format=%s&scr_w=%s&scr_h=%s&ad_type=%s&pf=%s&mac=%s&mac=%s&dev_mod=%s&dev_con=%s&dev_mnf=%s&dev_mod=%s&ph_imei=%s";
  private FriendlayConfigCenter configCenter;
  FriendlayConfigInterface configInterface;
  private double density;
  private double heightPx;
  /**
   * The URL-encoded default WebView user agent, set in handle before the fetch task is scheduled.
   */
  String userAgent;
  private double widthPx;
  WebView webView = null;
  
  public LeadboltAdapter(FriendlayConfigInterface configInterface, Ration ration)
  {
    super(configInterface, ration);
    L.i("AdsMOGO SDK", "start Leadbolt api");
  }
  
  /**
   * Skipped when no activity is stored. The prepended meta tag declares UTF-8, and the style
   * zeroes every element's padding and margin so the ad fills the view edge to edge.
   */
  static void loadAdWebView(LeadboltAdapter adapter, String html)
  {
    if (adapter.activity != null)
    {
      adapter.webView = new WebView(adapter.activity);
      adapter.webView.setBackgroundColor(2);
      adapter.webView.getSettings().setJavaScriptEnabled(true);
      adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      adapter.webView.setHorizontalScrollBarEnabled(false);
      adapter.webView.setVerticalScrollBarEnabled(false);
      adapter.webView.loadDataWithBaseURL(null,
        "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>"
        + html, "text/html", "UTF-8", null);
      adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
      adapter.webView.setWebViewClient(new LeadboltWebViewClient(adapter, (byte)0));
    }
  }
  
  /**
   * Returns the input unchanged if UTF-8 encoding is refused.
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
   * Expects adsMogoCoreReference to be set; the click is counted whenever the referenced core is
   * still alive, with no ad type check.
   */
  final void reportClick()
  {
    FriendlayCore core = (FriendlayCore)this.adsMogoCoreReference.get();
    if (core != null) {
      core.countClick(getRation());
    }
  }
  
  /**
   * Runs shoutdownTimer, then sends one outcome only while the activity is alive and a listener is
   * set. Success carries widthPx and heightPx truncated to int, and the listener is then cleared,
   * so later calls only reach shoutdownTimer.
   */
  final void reportResult(boolean success, ViewGroup adView)
  {
    shoutdownTimer();
    if ((this.activity != null) && (!this.activity.isFinishing()) && (this.adsMogoCoreListener != null))
    {
      if (!success) {
        this.adsMogoCoreListener.requestAdFail(adView);
      } else {
        this.adsMogoCoreListener.requestAdSuccess(adView, 89, (int)this.widthPx, (int)this.heightPx);
      }
      this.adsMogoCoreListener = null;
    }
  }
  
  @Override
  public void clearCache()
  {
    // Drops the reference without clearing the view's content.
    if (this.webView != null) {
      this.webView = null;
    }
  }
  
  @Override
  public Ration click()
  {
    return null;
  }
  
  @Override
  public void finish() {}
  
  @Override
  public void handle()
  {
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
              // Any ad type other than 2 fails at once.
              if (this.configCenter.getAdType() != 2)
              {
                L.e("AdsMOGO SDK", "nonsupport type");
                reportResult(false, null);
              }
              else
              {
                startTimer(TIMEOUT_TIME + 8000);
                // This WebView is built only to read the default user-agent string and is not
                // kept.
                WebView userAgentView = new WebView(this.activity);
                this.userAgent = urlEncode(userAgentView.getSettings().getUserAgentString());
                this.density = FriendlayScreenCalc.getDensity(this.activity);
                this.heightPx = FriendlayScreenCalc.convertToScreenPixels(50, this.density);
                // The 320 by 50 size is converted to pixels with the screen density for the
                // success callback.
                this.widthPx = FriendlayScreenCalc.convertToScreenPixels(320, this.density);
                LeadboltFetchTask fetchTask = new LeadboltFetchTask(this);
                // A true return from scheduleOnce is answered with an immediate failure.
                if (scheduler.scheduleOnce(fetchTask, 0L, TimeUnit.SECONDS)) {
                  reportResult(false, null);
                }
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
    // A completed page load counts as a click.
    reportClick();
  }
  
  @Override
  public void requestTimeOut()
  {
    L.e("AdsMOGO SDK", "Leadbolt time out");
    reportResult(false, this.webView);
  }
}
