/*
 * Turns the content view's pause and resume signals into AdBannerController's pause flags. Each
 * Parse method sets one flag, which stops BannerRefreshContent from requesting. Each Resume method
 * clears that same flag and calls resume(), which reposts the refresh task only when no other flag
 * is still set. The calls work in pairs: a Parse with no matching Resume keeps the banner from
 * refreshing.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class BannerLaunchListenerImpl
  implements AdBannerLaunchListener
{
  /**
   * The controller whose package-visible flags these methods set directly.
   */
  private AdBannerController bannerController;
  
  public final void bannerExpandParse()
  {
    LogUtil.addLog("bannerExpandParse");
    this.bannerController.isExpandParse = true;
  }
  
  public final void bannerExpandResume()
  {
    LogUtil.addLog("bannerExpandResume");
    this.bannerController.isExpandParse = false;
    this.bannerController.resume();
  }
  
  public final void bannerLandingPageParse()
  {
    LogUtil.addLog("bannerLandingPageParse");
    this.bannerController.isLandingPageParse = true;
  }
  
  public final void bannerLandingPageResume()
  {
    LogUtil.addLog("bannerLandingPageResume");
    this.bannerController.isLandingPageParse = false;
    this.bannerController.resume();
  }
  
  public final void bannerPlayVideoParse()
  {
    LogUtil.addLog("bannerPlayVideoParse");
    this.bannerController.isPalyVideoParse = true;
  }
  
  public final void bannerPlayVideoResume()
  {
    LogUtil.addLog("bannerPlayVideoResume");
    this.bannerController.isPalyVideoParse = false;
    this.bannerController.resume();
  }
  
  public final void bannerResizeParse()
  {
    LogUtil.addLog("bannerResizeParse");
    this.bannerController.isResizeParse = true;
  }
  
  public final void bannerResizeResume()
  {
    LogUtil.addLog("bannerResizeResume");
    this.bannerController.isResizeParse = false;
    this.bannerController.resume();
  }
  
  /**
   * Holds only the controller; serializing this object would also try to serialize that
   * controller.
   */
  BannerLaunchListenerImpl(AdBannerController controller)
  {
    this.bannerController = controller;
  }
}
