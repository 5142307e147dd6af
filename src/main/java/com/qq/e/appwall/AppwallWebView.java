package com.qq.e.appwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.qq.e.appwall.core.DeviceInfo;
import com.qq.e.appwall.core.SdkUrl;
import com.qq.e.comm.AdContext;
import com.qq.e.comm.JsBridge;

/**
 * The app wall page; its gdtmsg:// commands go to the handlers of its AdContext.
 */
public final class AppwallWebView extends WebView {

  public final AdContext adContext;

  private final String placementId;

  private final AppwallConfig config;

  @SuppressLint("SetJavaScriptEnabled")
  AppwallWebView(Context context, String placementId, AppwallConfig config) {
    super(context);
    this.placementId = placementId;
    this.config = config;
    adContext = new AdContext(context);
    adContext.urlHandlers.put("/appdownload",
        new AppwallLinkHandler(config.getNoDetectDownload()));
    getSettings().setJavaScriptEnabled(true);
    setWebViewClient(new JsBridge(adContext));
  }

  /** Loads the wall for the placement, with the device data the page reads. */
  public void load() {
    Context context = getContext();
    String data = "{'posid':'" + placementId + "','uid':'" + DeviceInfo.getAndroidId(context)
        + "','did':'" + DeviceInfo.getDeviceId(context) + "','lg':'" + DeviceInfo.getLanguage2()
        + "','an':'" + DeviceInfo.getPackageName(context) + "','mv':'"
        + DeviceInfo.getAppVersion(context) + "','apil':'" + DeviceInfo.sdkVersion + "','md':'"
        + DeviceInfo.deviceModel + "','so':'" + DeviceInfo.getOrientation(context) + "','op':'"
        + DeviceInfo.getNetworkOperator2(context) + "','pn':'"
        + DeviceInfo.getTelephonyNetworkType(context) + "','dn':'"
        + DeviceInfo.getConnectionType(context) + "','showtouser':'" + config.getAdShowToUser()
        + "'}";
    String html = "<html><head></head><body><script>window['GDTMOBDATA'] = " + data
        + ";</script><script src=" + SdkUrl.getBaseUrl() + "1.2/appwall.js"
        + SdkUrl.buildQuery(config.getJsVersion()) + "></script></body></html>";
    loadDataWithBaseURL(SdkUrl.getBaseUrl(), html, "text/html", "utf-8", null);
  }
}
