/*
 * Refresh task run by the banner's run thread. It does anything only while isRun is set and all
 * five pause flags are clear. It then resets state and requests a new ad. Unless userRefreshTime
 * is -1, it reposts itself after refreshTime.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.base.RunContent;

final class BannerRefreshContent
  implements RunContent
{
  private AdBannerController bannerController;
  
  BannerRefreshContent(AdBannerController controller)
  {
    this.bannerController = controller;
  }
  
  public final void run()
  {
    if ((this.bannerController.isRun) && (!this.bannerController.isLandingPageParse) && (!this.bannerController.isExpandParse) && (!this.bannerController.isResizeParse) && (!this.bannerController.isPalyVideoParse) && (!this.bannerController.isHiddenParse))
    {
      this.bannerController.resetData();
      this.bannerController.request();
      // Example: userRefreshTime 30 sets refreshTime to 30 before reposting. 0 keeps the inherited
      // refreshTime. -1 makes exactly one request with no repost.
      if (this.bannerController.userRefreshTime != -1)
      {
        if (this.bannerController.userRefreshTime > 0) {
          this.bannerController.refreshTime = this.bannerController.userRefreshTime;
        }
        if (this.bannerController.mRunThread != null) {
          this.bannerController.mRunThread.postRunable(this.bannerController.refreshTime);
        }
      }
    }
  }
}
