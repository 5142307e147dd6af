/*
 * Collects the share platforms shown in a share dialog and sends share requests to ShareManager.
 * Each constructor records the share app id and starts a ConfigLoadThread when no configuration is
 * cached. The first constructor uses default platform content and sets a base URL; the second
 * stores the caller's app keys. ShowShareDialog needs that configuration: before it arrives it
 * only shows a waiting toast and sets shareIsWaitting, and afterwards it adds the configured
 * platforms to mShareUnits and opens the dialog. Platforms added by AddPaltform occupy their ids,
 * so built-in entries with the same id are skipped.
 */
package com.ixrilix.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixrilix.android.ads.util.AdCacheUtil;
import com.ixrilix.android.ads.util.ShareItem;
import com.ixrilix.android.ads.views.ShareDialog;
import com.ixrilix.android.share.ui.ShareToast;
import com.ixrilix.android.share.util.ShareNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import renn.miniram.friendlay.ycm.android.ads.listener.OnPaltformListener;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

public class ACShare {
    public static final String SNS_SHARE_TYPE = "type";
    public static final String SNS_SHARE_TITLE = "title";
    public static final String SNS_SHARE_TEXT = "text";
    public static final String SNS_SHARE_THUMBNAIL = "thumbnail";
    public static final String SNS_SHARE_URL = "url";
    public static final String SNS_SHARE_EXTRA = "userextra";
    public static final String SNS_CALLBACK_URI = "CallBackUri";

    public static final String SNS_TYPE_HTML = "html"; // html分享
    public static final String SNS_TYPE_IMAGE = "img"; // 图片分享
    public static final String SNS_TYPE_AUDIO = "audio"; // 音频分享
    public static final String SNS_TYPE_VIDEO = "video"; // 视频分享

    public static final int ID_WECHAT = 1;
    public static final int ID_WECHAT_GROUP = 2;
    public static final int ID_QQ_FRIEND = 3;
    public static final int ID_QQ_ZONE = 4;
    public static final int ID_SINA_WEIBO = 6;
    public static final int ID_MAIL = 7;
    public static final int ID_MESSAGE = 8;

    public static final String SNS_ID = "SNSID";
    public static final String SNS_NAME = "SNSName";
    public static final String SNS_LOGO = "snslogo";
    public static final String SNS_APP_KEY = "AppKey";
    public static final String SNS_APP_SECRET = "AppSecret";
    public static final String SNS_AUTH_LEVEL = "AuthLevel";
    public static final String SNS_AUTH_LEVEL_HIGH_PERMISSION = "0";
    public static final String SNS_AUTH_LEVEL_NO_PERMISSION = "1";
    public static final String defaultThumbnailUrl =
            "http://static.media-cdn.example/creative/MobileDefaultCreative/icon-80_80.png";

    Activity mActivity = null;
    ACShareListener mShareListener = null;
    /**
     * Holds ShareItem entries; isExsists keeps each id at most once.
     */
    List mShareUnits = null;
    OnPaltformListener mOnPaltformListener = null;
    boolean wantShow = false;
    /**
     * Selects which cached platform info getSnsInfo reads; it is true only with the single-key
     * constructor.
     */
    boolean isDefaultContant = true;
    /**
     * Set when the dialog is requested before the configuration has loaded.
     */
    boolean shareIsWaitting = false;
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     *
     * 此方法返回logo名称
     *
     */
    public static String getBitmapNameByID(int id, int paramI) {
        // paramI 0 picks the small asset and any other value the big one; an unknown id returns an
        // empty name.
        String str = "";

        switch (id) {
            case ID_WECHAT:
                str = (paramI == 0) ? "logo_wx_s.png" : "logo_wx_b.png";
                break;
            case ID_WECHAT_GROUP:
                str = (paramI == 0) ? "logo_wxgroup_s.png" : "logo_wxgroup_b.png";
                break;
            case ID_QQ_FRIEND:
                str = (paramI == 0) ? "logo_qq_s.png" : "logo_qq_b.png";
                break;
            case ID_QQ_ZONE:
                str = (paramI == 0) ? "logo_qzone_s.png" : "logo_qzone_b.png";
                break;
            case ID_SINA_WEIBO:
                str = (paramI == 0) ? "logo_sina_s.png" : "logo_sina_b.png";
                break;
            case ID_MAIL:
                str = (paramI == 0) ? "logo_mail_s.png" : "logo_mail_b.png";
                break;
            case ID_MESSAGE:
                str = (paramI == 0) ? "logo_msg_s.png" : "logo_msg_b.png";
                break;
            default:
                break;
        }

        return str;
    }

    public static String getChinese(int id) {
        return ShareNameUtil.getChineseName(id);
    }

    private boolean isExsists(int id) {
        boolean ret = false;
        // Linear scan by id over mShareUnits, which both constructors create.
        for (int i = 0; i < mShareUnits.size(); i++) {
            if (((ShareItem) mShareUnits.get(i)).getId() == id) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     *
     *
     * 这个方法用于检查分享的信息，非图片类型且缩略图为空时使用默认缩略图
     *
     */
    public static HashMap checkSnsInfo(HashMap snsInfo) {
        // 如果分享类型不是image，
        // 并且图片地址为空，则使用默认图片
        if (!(String.valueOf(snsInfo.get(SNS_SHARE_TYPE))).equals(SNS_TYPE_IMAGE)) {
            // String.valueOf turns a missing type into "null", so it counts as non-image. The map
            // passed in is modified in place and returned.
            if (TextUtils.isEmpty(((CharSequence) snsInfo.get(SNS_SHARE_THUMBNAIL)))) {
                snsInfo.put(
                        SNS_SHARE_THUMBNAIL,
                        defaultThumbnailUrl
                );
            }
        }

        return snsInfo;
    }

    final HashMap getSnsInfo(int id) {
        // The cache key is the id as a decimal string, e.g. 6 becomes "6".
        return AdCacheUtil.getSnsInfo(
                new StringBuilder(String.valueOf(id)).toString(), isDefaultContant
        );
    }

    public ACShare(Activity activity, String shareAppId) {
        isDefaultContant = true;
        AdsChinaShareManage.setShareAppId(shareAppId);
        if (AdCacheUtil.configData == null) {
            ConfigLoadThread loadThread =
                    new ConfigLoadThread(this, activity, AdsChinaShareManage.getShareAppId());
            loadThread.start();
        }
        if (AdCacheUtil.baseUrl == null) {
            // The server base comes from the friendlay.server system property when set, else the
            // built-in host, with a trailing slash appended; only this constructor sets it.
            AdCacheUtil.setBaseUrl(System.getProperty("friendlay.server", "http://www.share-host.example") + "/");
        }
        mActivity = activity;
        mShareUnits = new ArrayList();
    }

    public ACShare(Activity shareActivity, String shareAppId, String wxAppKey,
            String sinaAppKey, String sinaAppSecret, String sinaAppUri,
            String qzoneAppKey, String qzoneUri) {
        AdsChinaShareManage.setShareAppId(shareAppId);
        isDefaultContant = false;
        if (AdCacheUtil.configData == null) {
            ConfigLoadThread loadThread =
                    new ConfigLoadThread(this, shareActivity, AdsChinaShareManage.getShareAppId());
            loadThread.start();
        }
        // App keys are stored globally in AdCacheUtil, not per instance.
        AdCacheUtil.setAppKeys(wxAppKey, sinaAppKey, sinaAppSecret, sinaAppUri, qzoneAppKey,
                qzoneUri);
        mActivity = shareActivity;
        mShareUnits = new ArrayList();
    }

    public void SetOnLogoClickedListener(OnPaltformListener mOnPaltformListener) {
        this.mOnPaltformListener = mOnPaltformListener;
    }

    public void setACShareListener(ACShareListener mShareListener) {
        // A null listener is ignored, so an earlier one stays in place.
        if (mShareListener != null) {
            this.mShareListener = mShareListener;
        }
    }

    public void ShowShareDialog() {
        if (AdCacheUtil.configData == null) {
            // Before the configuration arrives the dialog is not opened; only a waiting toast
            // shows, and the flag records the pending request.
            ShareToast.show("请稍候····", mActivity, Toast.LENGTH_SHORT,
                    true);
            shareIsWaitting = true;
        } else {
            // The list is rebuilt on each call, and isExsists keeps repeat calls from adding
            // duplicates.
            initShareUnits();
            ShareToast.hide();
            new ShareDialog(mActivity, mShareUnits).show();
        }
    }

    public void AddPaltform(int plaltformId, Bitmap iconBitmap, String name,
            OnPaltformListener paltformListener) {
        // A clashing id is logged and the new platform is dropped, so the first registration wins.
        if (isExsists(plaltformId)) {
            Log.e("ACShare", "id clash");
        } else {
            ShareItem item = new ShareItem();
            item.setId(plaltformId);
            item.setIcon(iconBitmap);
            item.setListener(paltformListener);
            item.setName(name);
            mShareUnits.add(item);
        }
    }

    public boolean Share(HashMap snsInfo) {
        // An empty or missing title rejects the share without calling ShareManager.
        if (TextUtils.isEmpty((CharSequence) snsInfo.get(SNS_SHARE_TITLE))) {
            Log.e("ACShare:", "分享标题为空");
            return false;
        } else {
            snsInfo = checkSnsInfo(snsInfo);
            // The callback is replaced on every share, so ShareManager reports back to this
            // instance.
            ShareManager.getInstance().setCallback(new ShareCallback(this));
            return ShareManager.getInstance().share(snsInfo, mActivity);
        }
    }

    void initShareUnits() {
        initEmptyShareList(ShareManager.getPlatformIds());

    }

    private void removeEmptyPaltform() {
    }

    private void initEmptyShareList(List paramList) {
        if (paramList != null) {
            for (int i = 0; i < paramList.size(); i++) {
                ShareItem shareItem = new ShareItem();
                Bitmap imgBitmap =
                        Utils.loadAssetBitmap(mActivity, getBitmapNameByID(((Integer) paramList.get(i)).intValue(), 0)
                        );
                // A platform is listed only if its cached info exists, its small logo loaded, and
                // it either has an AppKey or is message or mail, which need no key. Example: id 6
                // with an empty AppKey is skipped, while id 8 with no AppKey is still added.
                if (getSnsInfo(((Integer) paramList.get(i)).intValue()) != null
                        && ((!TextUtils.isEmpty(((CharSequence) getSnsInfo(((Integer) paramList.get(i)).intValue())
                                .get("AppKey")))) || ((Integer) paramList
                                .get(i)).intValue() == ID_MESSAGE
                                || ((Integer) paramList.get(i)).intValue() == ID_MAIL) && imgBitmap != null) {
                    // One PlatformClickListener is created on first need and shared by all
                    // built-in entries, unless SetOnLogoClickedListener already set one.
                    if (mOnPaltformListener == null) {
                        mOnPaltformListener = new PlatformClickListener(this);
                    }

                    // Ids already present, including those from AddPaltform, keep their existing
                    // entry.
                    if (!isExsists(((Integer) paramList.get(i)).intValue())) {
                        shareItem.setId(((Integer) paramList.get(i)).intValue());
                        shareItem.setIcon(imgBitmap);
                        shareItem.setListener(mOnPaltformListener);
                        shareItem.setName(ShareNameUtil.getChineseName(((Integer) paramList
                                .get(i)).intValue()));
                        mShareUnits.add(shareItem);
                    }
                }
            }
        }

    }

}
