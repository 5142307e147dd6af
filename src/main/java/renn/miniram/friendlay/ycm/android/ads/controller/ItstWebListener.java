/*
 * Implements the web-page callbacks an interstitial creative can invoke and routes them to the
 * owning AdItstController. Unlike the banner version, share, sensor, blow and SDK-info calls go to
 * the controller's dialog. They are delivered only while that dialog exists and is showing, so
 * calls that arrive after it is dismissed are dropped. Clicks, numeric tracking events, video,
 * system-browser, bookmark and in-app web requests work as for banners, using onClickItst and the
 * interstitial's data.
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

final class ItstWebListener implements AdWebOldSdkListener {
    private AdItstController itstController;

    ItstWebListener(AdItstController controller) {
        this.itstController = controller;
    }

    public final void addcalendar(String info) {
    }

    public final void share(String content) {
        if (this.itstController.dialog != null && this.itstController.dialog.isShowing()) {
            this.itstController.dialog.onShareClicked();
        }
    }

    public final void supports() {
        if (this.itstController.dialog != null && this.itstController.dialog.isShowing()) {
            this.itstController.dialog.loadSupportSensor();
        }
    }

    /**
     * SDK info is loaded only when the controller also holds ad data; otherwise the call is
     * ignored.
     */
    public final void loadsdkinfo(String content) {
        if (this.itstController.dialog != null && this.itstController.dialog.isShowing()) {
            if (this.itstController.mData != null) {
                this.itstController.dialog.loadSdkInfo();
            } else {
                return;
            }
        }
        return;
    }

    public final void opensensor() {
        if (this.itstController.dialog != null && this.itstController.dialog.isShowing()) {
            this.itstController.dialog.openSensor();
        }
    }

    /**
     * Finishes and forgets the static browser activity shared through AdBaseController, so
     * repeated calls do nothing.
     */
    public final void closeweb(String content) {
        if (AdBaseController.browserView != null) {
            AdBaseController.browserView.finish();
            AdBaseController.browserView = null;
        }
    }

    /**
     * Null or empty content means the ad's default click URL; otherwise the content is UTF-8
     * URL-decoded, so "a%20b" becomes "a b".
     */
    public final void adClick(String content) {
        try {
            if (content == null || content.length() <= 0) {
                this.itstController.onClickItst(this.itstController.mData.getClickUrl());
            } else {
                this.itstController.onClickItst(URLDecoder.decode(content, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Falls back to the default click URL if decoding reports an unsupported encoding.
            this.itstController.onClickItst(this.itstController.mData.getClickUrl());
        }
    }

    /**
     * The page sends the track type as decimal text, so "66" calls SendTrack(66); anything
     * non-numeric is logged and dropped.
     */
    public final void actevt(String tar) {
        try {
            this.itstController.SendTrack(Integer.valueOf(tar).intValue());
        } catch (NumberFormatException e) {
            LogUtil.addErrorLog("网页发送消息错误");
        }
    }

    public final void setShareContent(String content) {
    }

    public final void closesensor() {
        if (this.itstController.dialog != null && this.itstController.dialog.isShowing()) {
            this.itstController.dialog.closeSensor();
        }
    }

    public final void addpicture(String content) {
    }

    public final void startblow() {
        if (this.itstController.dialog != null && this.itstController.dialog.isShowing()) {
            this.itstController.dialog.startblow();
        }
    }

    /**
     * Starts the decoded URL for MP4 playback in a new task, so the start works from a
     * non-activity context. Empty input is skipped and failures are only logged.
     */
    public final void openvideo(String url) {
        if (url.length() > 0) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(URLDecoder.decode(url, "utf-8")), "video/mp4");
                this.itstController.mContext.startActivity(intent);
            } catch (Exception e) {
                LogUtil.addErrorLog("播放video错误");
            }
        }
    }

    /**
     * Reads the target from the url field of a JSON object and opens it with a browsable VIEW
     * intent. JSON errors, including a missing key, are printed and end the call.
     */
    public final void openbysystem(String url) {
        try {
            JSONObject obj = new JSONObject(url);
            String _url = obj.getString("url");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(_url));
            this.itstController.mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void endblow() {
        if (this.itstController.dialog != null && this.itstController.dialog.isShowing()) {
            this.itstController.dialog.endblow();
        }
    }

    public final void addbookmark(String bookmark) {
        this.itstController.addbaseBookmark(bookmark);
    }

    /**
     * Unlike the banner path, no launch listener is set here; only the landing-page listener and
     * ad entity go to FriendlayWebView before the start. The decoded url and the material's
     * transparency travel in the extras. Any error, including a decoding failure, is only logged.
     */
    public final void openweb(String url) {
        try {
            FriendlayWebView.setLandingPageListener(this.itstController.onLandingPageListener);
            FriendlayWebView.setCurrentAdEntity(this.itstController.mData);
            Intent intent = new Intent();
            intent.putExtra("isaXdXcXhXiXnXa", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putBoolean("isopenweb", true);
            b.putBoolean("istransparent", this.itstController.mAdMateriadl.isTrans());
            b.putString("browserurl", URLDecoder.decode(url.toString(), "utf-8"));
            intent.putExtras(b);
            intent.setClass(this.itstController.mContext, FriendlayWebView.class);
            this.itstController.mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.addErrorLog("网页地址错误");
        }
    }
}
