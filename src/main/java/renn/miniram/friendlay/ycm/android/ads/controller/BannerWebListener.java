/*
 * Implements the web-page callbacks a banner creative can invoke and routes each one to the owning
 * AdBannerController or its content view. Sensor, share and blow requests go to mContentView.
 * supports and loadsdkinfo post messages 0 and 1 to mBannerHandler, so that work runs on the
 * handler's thread. Clicks and numeric events go through onClickBanner and SendTrack. Video,
 * system-browser and in-app web requests build Intents and start them from the controller's
 * context.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class BannerWebListener implements AdWebOldSdkListener {
    private AdBannerController bannerController;

    BannerWebListener(AdBannerController controller) {
        this.bannerController = controller;
    }

    public final void addcalendar(String info) {
    }

    public final void share(String content) {
        this.bannerController.mContentView.onShareClicked();
    }

    /**
     * Posts rather than calls directly, so the work runs on mBannerHandler's looper; nothing
     * happens when no handler is set.
     */
    public final void supports() {
        if (this.bannerController.mBannerHandler != null) {
            this.bannerController.mBannerHandler.sendEmptyMessage(0);
        }
    }

    public final void loadsdkinfo(String content) {
        if (this.bannerController.mBannerHandler != null) {
            this.bannerController.mBannerHandler.sendEmptyMessage(1);
        }
    }

    public final void opensensor() {
        this.bannerController.mContentView.openSensor();
    }

    /**
     * Finishes the static browser activity shared through AdBaseController and clears the
     * reference, so a second call does nothing.
     */
    public final void closeweb(String content) {
        if (AdBaseController.browserView != null) {
            AdBaseController.browserView.finish();
            AdBaseController.browserView = null;
        }
    }

    /**
     * Null or empty content falls back to the ad's own click URL; otherwise the content is
     * URL-decoded as UTF-8, so "a%20b" becomes "a b".
     */
    public final void adClick(String content) {
        try {
            if (content == null || content.length() <= 0) {
                this.bannerController.onClickBanner(this.bannerController.mData.getClickUrl());
            } else {
                this.bannerController.onClickBanner(URLDecoder.decode(content, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, but this fallback still sends the click to the
            // ad's default URL.
            this.bannerController.onClickBanner(this.bannerController.mData.getClickUrl());
        }
    }

    /**
     * The page passes the track type as decimal text, so "65" sends track type 65; non-numeric
     * text is only logged.
     */
    public final void actevt(String tar) {
        try {
            this.bannerController.SendTrack(Integer.valueOf(tar).intValue());
        } catch (NumberFormatException e) {
            LogUtil.addErrorLog("网页发送消息错误");
        }
    }

    public final void setShareContent(String content) {
    }

    public final void closesensor() {
        this.bannerController.mContentView.closeSensor();
    }

    public final void addpicture(String content) {
    }

    public final void startblow() {
        this.bannerController.mContentView.startblow();
    }

    public final void endblow() {
        this.bannerController.mContentView.endblow();
    }

    /**
     * Decodes the URL and asks the system to play it as MP4. NEW_TASK lets the start work from a
     * non-activity context. Empty input is skipped and any launch failure is only logged.
     */
    public final void openvideo(String url) {
        if (url.length() > 0) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(URLDecoder.decode(url, "utf-8")), "video/mp4");
                this.bannerController.mContext.startActivity(intent);
            } catch (Exception e) {
                LogUtil.addErrorLog("播放video错误");
            }
        }
    }

    /**
     * Expects a JSON object whose url field holds the target, and opens it with a browsable VIEW
     * intent. Malformed JSON or a missing url key raises JSONException, which is printed and ends
     * the call.
     */
    public final void openbysystem(String url) {
        try {
            JSONObject obj = new JSONObject(url);
            String _url = obj.getString("url");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(_url));
            this.bannerController.mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addbookmark(String bookmark) {
        this.bannerController.addbaseBookmark(bookmark);
    }

    /**
     * Hands the launch listener, landing-page listener and ad entity to FriendlayWebView's static
     * setters before starting it. The decoded url, the isopenweb flag and the material's
     * transparency travel in the extras bundle. Any failure, including a decoding error, is only
     * logged.
     */
    public final void openweb(String url) {
        try {
            FriendlayWebView.setBannerLaunchListener(this.bannerController.mAdLaunchListener);
            FriendlayWebView.setLandingPageListener(this.bannerController.onLandingPageListener);
            FriendlayWebView.setCurrentAdEntity(this.bannerController.mData);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isaXdXcXhXiXnXa", true);
            Bundle b = new Bundle();
            b.putBoolean("isopenweb", true);
            b.putString("browserurl", URLDecoder.decode(url.toString(), "utf-8"));
            b.putBoolean("istransparent", this.bannerController.mAdMateriadl.isTrans());
            intent.putExtras(b);
            intent.setClass(this.bannerController.mContext, FriendlayWebView.class);
            this.bannerController.mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.addErrorLog("网页地址错误");
        }
    }
}
