/*
 * Maps each banner tracking event to a numeric code and passes it to the controller's SendTrack.
 * Show is 33, landing page 34, call 35, mail 36, SMS 37, video 38, calendar 39, resize 40, expand
 * 41 and store picture 42. The area-click flow uses 97 for an in-area click, 98 for out-area, 99
 * for confirm and 100 for cancel.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;

final class BannerTrackListenerImpl
  implements AdBannerTrackListener
{
  private AdBannerController bannerController;
  
  public final void onBanneMail()
  {
    this.bannerController.SendTrack(36);
  }
  
  public final void onBanneSms()
  {
    this.bannerController.SendTrack(37);
  }
  
  /**
   * Cancel uses 100, confirm 99; the two come after the in-area and out-area clicks (97, 98).
   */
  public final void onBannerAreaClickCancle()
  {
    this.bannerController.SendTrack(100);
  }
  
  public final void onBannerAreaClickConfirm()
  {
    this.bannerController.SendTrack(99);
  }
  
  public final void onBannerCall()
  {
    this.bannerController.SendTrack(35);
  }
  
  public final void onBannerCreateCalendar()
  {
    this.bannerController.SendTrack(39);
  }
  
  public final void onBannerExpand()
  {
    this.bannerController.SendTrack(41);
  }
  
  public final void onBannerInAreaClick()
  {
    this.bannerController.SendTrack(97);
  }
  
  public final void onBannerOpenLandingPage()
  {
    this.bannerController.SendTrack(34);
  }
  
  public final void onBannerOpenVideo()
  {
    this.bannerController.SendTrack(38);
  }
  
  public final void onBannerOutAreaClick()
  {
    this.bannerController.SendTrack(98);
  }
  
  public final void onBannerResize()
  {
    this.bannerController.SendTrack(40);
  }
  
  public final void onBannerShow()
  {
    this.bannerController.SendTrack(33);
  }
  
  public final void onBannerStorePicture()
  {
    this.bannerController.SendTrack(42);
  }
  
  /**
   * Holds only the controller; each event calls SendTrack on it with no further checks.
   */
  BannerTrackListenerImpl(AdBannerController controller)
  {
    this.bannerController = controller;
  }
}
