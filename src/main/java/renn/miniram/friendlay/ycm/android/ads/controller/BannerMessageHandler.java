/*
 * Receives ad-load results for AdBannerController. A what-1 message carries a Bundle with ad_type
 * and a serialized AdMaterial. When both are present and the HTML is non-empty,
 * Utils.getMraidCretive rewrites the HTML. If the content view is attached, it then gets the
 * parent AdView's layout size and the confirm-area rectangle from mData. A what-2 message, or a
 * what-1 message without usable material, reports failure.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import renn.miniram.friendlay.ycm.android.ads.api.AdView;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

final class BannerMessageHandler extends Handler
{
  private AdBannerController bannerController;
  
  public final void handleMessage(Message message)
  {
    if (message != null)
    {
      if (message.what == 1)
      {
        Bundle bundle = message.getData();
        String adType = bundle.getString("ad_type");
        // Stored even when it turns out unusable, replacing any earlier material.
        this.bannerController.mAdMateriadl = ((AdMaterial)bundle.getSerializable("ad_material"));
        if ((adType != null) && (this.bannerController.mAdMateriadl != null) && (!TextUtils.isEmpty(this.bannerController.mAdMateriadl.getcHtmlData())))
        {
          String strCretiveRender = Utils.getMraidCretive(this.bannerController.mContext, this.bannerController.mAdMateriadl, this.bannerController.mData);
          this.bannerController.mAdMateriadl.setcHtmlData(strCretiveRender);
          // A detached content view skips setContent, but onBannerReceived still fires below.
          if (this.bannerController.mContentView.getParent() != null)
          {
            // Width and height stay 0 unless the parent is an AdView with LayoutParams. Those
            // fields may also hold -1 or -2 (MATCH_PARENT or WRAP_CONTENT) rather than pixels.
            int width = 0;
            int height = 0;
            if ((this.bannerController.mContentView.getParent() instanceof AdView)){
              AdView adView = (AdView)this.bannerController.mContentView.getParent();
              if (adView.getLayoutParams() != null)
              {
                width = adView.getLayoutParams().width;
                height = adView.getLayoutParams().height;
              }
            }
            // Null mData returns at once, so neither onBannerReceived nor the failure callback is
            // made.
            if (this.bannerController.mData == null) return;
    
            int confirmX = 0;
            int confirmY = 0;
            int confirmWidth = 0;
            int confirmHeight = 0;
            // Confirm-area values are numeric strings: "120" gives 120, and a null one stays 0. A
            // non-numeric one throws NumberFormatException out of handleMessage.
            if (this.bannerController.mData.getConfirmX() != null) {
              confirmX = Integer.valueOf(this.bannerController.mData.getConfirmX()).intValue();
            }
            if (this.bannerController.mData.getConfirmY() != null) {
              confirmY = Integer.valueOf(this.bannerController.mData.getConfirmY()).intValue();
            }
            if (this.bannerController.mData.getConfirmWidth() != null) {
              confirmWidth = Integer.valueOf(this.bannerController.mData.getConfirmWidth()).intValue();
            }
            if (this.bannerController.mData.getConfirmHeight() != null) {
              confirmHeight = Integer.valueOf(this.bannerController.mData.getConfirmHeight()).intValue();
            }
            if (this.bannerController.mData != null) {
              this.bannerController.mContentView.setMdata(this.bannerController.mData);
            }
            this.bannerController.mContentView.setAdDownloadTrack(this.bannerController.mDownloadTrack);
            this.bannerController.mContentView.setContent(this.bannerController.mAdMateriadl, width, height, confirmX, confirmY, confirmWidth, confirmHeight);
          }
          if (this.bannerController.mControllerListener != null) {
            this.bannerController.mControllerListener.onBannerReceived();
          }
        }
        else if (this.bannerController.mControllerListener != null) {
          this.bannerController.mControllerListener.onBannerFailedToReceiveAd();
        }
      }
      else if (message.what == 2)
      {
        // A failure with no listener set is dropped silently.
        if (this.bannerController.mControllerListener == null) return;
        this.bannerController.mControllerListener.onBannerFailedToReceiveAd();
      }
    }
  }
  
  private BannerMessageHandler(AdBannerController controller)
  {
    this.bannerController = controller;
  }

  /**
   * The byte argument is ignored; it only gives a package-visible constructor separate from the
   * private one.
   */
  BannerMessageHandler(AdBannerController controller, byte unused)
  {
    this(controller);
  }
}
