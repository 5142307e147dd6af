/*
 * Handler that calls into the banner's content view. Message what 0 loads sensor support, what 1
 * loads SDK info, and every message then reaches the base Handler.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.os.Handler;
import android.os.Message;

final class BannerLoadHandler extends Handler
{

  private AdBannerController bannerController;

  public final void handleMessage(Message message)
  {
    if (message.what == 0) {
      this.bannerController.mContentView.loadSupportSensor();
    } else if (message.what == 1) {
      this.bannerController.mContentView.loadSdkInfo();
    }
    super.handleMessage(message);
  }

  BannerLoadHandler(AdBannerController controller)
  {
    this.bannerController = controller;
  }
}
