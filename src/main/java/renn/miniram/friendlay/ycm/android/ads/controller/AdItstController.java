/*
 * Drives an interstitial ad shown in an ItstDialog. The constructor installs ItstRunTask and
 * ItstAdHandler on the inherited run thread and creates the tracking and landing-page listeners
 * with ad type 103. showItst builds a new dialog on every call and wires fresh listener objects
 * into it. It needs an Activity context that is not finishing. onClickItst follows the banner's
 * click path, using either the system viewer or FriendlayWebView.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstControllerListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.views.ItstDialog;

public class AdItstController extends AdBaseController {
    OnLandingPageListener onLandingPageListener;
    AdItstControllerListener mControllerListener;
    protected AdItstTrackListener mAdItstTrackListener;
    /**
     * The most recently built dialog; each showItst call overwrites it with a new one.
     */
    ItstDialog dialog;
    /**
     * Nothing in this class assigns it; showItst and onClickItst only read it, the latter for the
     * transparency flag.
     */
    AdMaterial mAdMateriadl;

    /**
     * Same set-up order as the banner: the task is set on the run thread before the handler
     * exists, and the listeners are kept in fields for showItst to reuse.
     */
    private void initItst() {

        mRunContent = new ItstRunTask(this);
        mRunThread.setRunContent(mRunContent);
        mConHandler = new ItstAdHandler(this, (byte) 0);

        mAdItstTrackListener = new ItstTrackListener(this);
        onLandingPageListener = new LandingPageListener(this, 103);
    }

    /**
     * An empty URL or a null context does nothing. Unlike the banner path, only the landing-page
     * listener and ad entity are set on FriendlayWebView, and no launch listener is.
     * onItstOpenLandingPage is tracked only after startActivity returns. Any exception is logged,
     * and the track is skipped.
     */
    final void onClickItst(String targetUrl) {
        if ((targetUrl.length() > 0) && (this.mContext != null)) {
            try {
                if (this.mData.isOpenSys()) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(targetUrl));
                    this.mContext.startActivity(intent);
                    if (this.mAdItstTrackListener != null) {
                        this.mAdItstTrackListener.onItstOpenLandingPage();
                    }
                }
                else {
                    FriendlayWebView.setLandingPageListener(this.onLandingPageListener);
                    FriendlayWebView.setCurrentAdEntity(this.mData);
                    Uri.parse(targetUrl);
                    Intent intent = new Intent();
                    intent.putExtra("isaXdXcXhXiXnXa", true);
                    // NEW_TASK lets the start succeed when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("browserurl", targetUrl);
                    bundle.putBoolean("istransparent",
                        this.mAdMateriadl.isTrans());
                    if (this.mDownloadTrack != null)
                        bundle.putString("downloadtrack", mDownloadTrack);
                    intent.putExtras(bundle);
                    intent.setClass(this.mContext, FriendlayWebView.class);
                    this.mContext.startActivity(intent);
                    if (this.mAdItstTrackListener != null) {
                        this.mAdItstTrackListener.onItstOpenLandingPage();
                    }
                }
            }
            catch (Exception e) {
                LogUtil.addErrorLog("itst onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
            }
        }
    }

    /**
     * Drops the current ad data, after which showItst no longer calls setMdata on the dialog.
     */
    private void resetData() {
        mData = null;
    }

    public void setAdItstControllerListener(AdItstControllerListener controllerListener) {
        mControllerListener = controllerListener;
    }

    /**
     * A non-Activity context is logged and ignored, and a finishing Activity aborts before a
     * dialog is built for a window that is going away. Each call wires new action, touch, loaded,
     * old-SDK and launch listeners bound to this controller. It reuses the tracking and
     * landing-page listeners from initItst. The inherited requested orientation and size are
     * passed through. mData is handed over only when it is non-null.
     */
    public void showItst() {
        if (mContext instanceof Activity) {
            if (((Activity)mContext).isFinishing()) {
                LogUtil.addErrorLog("context instanceof Activity is finishing");
                return;
            }
            dialog = new ItstDialog(mContext,mAdMateriadl);
            dialog.setAdDownloadTrack(mDownloadTrack);
            dialog.setRequestOrientation(requestScreenOrientation,
                                         requestScreenWidth, requestScreenHeight);
            dialog.setAdTrackListener(mAdItstTrackListener);
            dialog.setOnActionListener(new ItstActionListener(this,
                    103));
            dialog.setAdOnTouchListener(new ItstTouchListener(this));
            dialog.setAdWebViewLoadedListener(new ItstLoadedListener(this));
            dialog.setAdWebOldSdkListener(new ItstWebListener(this));
            dialog.setAdItstLaunchListener(new ItstLaunchListener(this));
            dialog.SetBrowserShareListener(this.onLandingPageListener);
            if (mData != null) {
                dialog.setMdata(mData);
            }
            dialog.show();
        } else {
            LogUtil.addErrorLog("context must instanceof Activity");
        }

    }

    /**
     * initItst runs after the base constructor, so the inherited run thread and context are
     * available to it.
     */
    public AdItstController(Context context, String adId) {
        super(context, adId);
        initItst();
    }
}
