/*
 * Interstitial and video adapter. handle applies SDK settings, starts a timer and begins loading
 * an interstitial for ad type 128 or a video for ad type 8. Load callbacks report readiness or
 * failure through sendInterstitialRequestResult. The host later calls showInterstitialAd or
 * startVideo to display what was loaded. Display, click and close callbacks are forwarded to the
 * base class, and finish stops whichever SDK object exists.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import renn.miniram.friendlay.ycm.android.ads.common.AdManager;
import com.ixrilix.android.ads.api.AdInterstitial;
import com.ixrilix.android.ads.api.AdInterstitialListener;
import com.ixrilix.android.ads.api.AdVideo;
import com.ixrilix.android.ads.api.AdVideoListener;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

public class IxriLixInterstitalAdapter extends FriendlayAdapter implements
        AdInterstitialListener, AdVideoListener {
    private AdInterstitial adInterstitial;
    private AdVideo adVideo;

    private FriendlayConfigInterface adsMogoConfigInterface;
    private FriendlayConfigCenter configCenter;
    private boolean flag = true;

    public IxriLixInterstitalAdapter(FriendlayConfigInterface fci, Ration ration) {
        super(fci, ration);
    }

    /**
     * Readiness is reported as a successful request result; nothing is displayed until the host
     * asks.
     */
    private void sendReadyed() {
        sendInterstitialRequestResult(true);
    }

    @Override
    public void clearCache() {
        super.clearCache();
        L.d("AdsMOGO SDK", "IxriLix clearCache");
        adsMogoCoreListener = null;
    }

    @Override
    public Ration click() {
        return getRation();
    }

    @Override
    public void finish() {
        L.d("AdsMOGO SDK", "IxriLix finish");
        if (adInterstitial != null)
            adInterstitial.stop();
        if (adVideo != null)
            adVideo.stop();
    }

    @Override
    public void handle() {
        L.i("AdsMOGO SDK", "adchian handle");
        // A missing config interface, activity or config center makes handle return without
        // reporting any result.
        adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
        if (adsMogoConfigInterface != null) {
            WeakReference<Activity> activityReference = adsMogoConfigInterface
                    .getActivityReference();
            Activity activity = null;
            if (activityReference != null)
                activity = activityReference.get();
            if (activity != null) {
                configCenter = adsMogoConfigInterface
                        .getFriendlayConfigCenter();
                if (configCenter != null) {
                    try {
                        AdManager.setAnimation(false);
                        AdManager
                                .setLocationManager((LocationManager) activity
                                        .getSystemService(Context.LOCATION_SERVICE));
                        AdManager.setDebugMode(false);
                        AdManager.setLogMode(true);
                    } catch (Exception e) {
                        L.e("AdsMOGO SDK", "adhcina err :" + e);
                        sendInterstitialRequestResult(flag);
                        return;
                    }
                    try {
                        // The matching listener is set before start() in both branches so load
                        // callbacks come back here; any other ad type fails at once.
                        if (configCenter.getAdType() == 128) {
                            // startFullTimer is tried first; if it throws, the regular timer is
                            // used so a timeout still applies.
                            try {
                                startFullTimer();
                            } catch (Exception e) {
                                startTimer();
                            }
                            adInterstitial = new AdInterstitial(activity,
                                    getRation().key);
                            adInterstitial
                                    .setAdInterstitialListener(IxriLixInterstitalAdapter.this);
                            adInterstitial.start();
                        } else if (configCenter.getAdType() == 8) {
                            try {
                                startFullTimer();
                            } catch (Exception e) {
                                startTimer();
                            }
                            adVideo = new AdVideo(activity, getRation().key);
                            adVideo.setAdVideoListener(this);
                            adVideo.start();
                        } else {
                            L.e("AdsMOGO SDK", "nonsupport type");
                            // 广告类型不支持
                            sendInterstitialRequestResult(false);
                        }
                    } catch (IllegalArgumentException ex) {
                        // Only IllegalArgumentException from the SDK constructors or start is
                        // turned into a failed request.
                        sendInterstitialRequestResult(false);
                        L.e("AdsMOGO SDK", "ixrilix err :" + ex);
                    }
                }
            }
        }
    }

    /**
     * Interstitial and video clicks are counted through the same base method.
     */
    @Override
    public void onClickItst() {
        sendInterstitialClickCount();
    }

    @Override
    public void onClickVideo() {
        L.d("AdsMOGO SDK", "IxriLix video onClickVideo");
        sendInterstitialClickCount();
    }

    /**
     * Closing an interstitial and finishing a video are both reported as a close with false.
     */
    @Override
    public void onCloseItst() {
        L.d("AdsMOGO SDK", "IxriLix FullScreenAd onCloseItst");
        sendInterstitialCloseed(false);
    }

    @Override
    public void onDisplayItst() {
        L.d_developer("AdsMOGO SDK", "ixrilix onDisplayItst");
        sendInterstitialShowSucceed();
    }

    /**
     * A playback failure is reported the same way as a load failure, as a failed request.
     */
    @Override
    public void onFailedToPlayVideoAd() {
        L.d("AdsMOGO SDK", "IxriLix onFailedToPlayVideoAd");
        sendInterstitialRequestResult(false);
    }

    @Override
    public void onFailedToReceiveItstAd() {
        L.d("AdsMOGO SDK", "IxriLix onFailedToReceiveItstAd");
        sendInterstitialRequestResult(false);
        // 广告收取失败
    }

    @Override
    public void onFailedToReceiveVideoAd() {
        L.d("AdsMOGO SDK", "IxriLix onFailedToReceiveVideoAd");
        sendInterstitialRequestResult(false);
        // 广告收取失败
    }

    @Override
    public void onFinishVideo() {
        L.d("AdsMOGO SDK", "IxriLix video finished");
        sendInterstitialCloseed(false);
    }

    @Override
    public void onPlayVideoAd() {
        L.i("AdsMOGO SDK", "ixrilix onPlayVideoAd");
        sendInterstitialShowSucceed();
    }

    @Override
    public void onReceiveVideoAd() {
        L.d("AdsMOGO SDK", "IxriLix VideoScreenAd onReceiveVideoAd");
        sendReadyed();
    }

    @Override
    public void onReceivedItstAd() {
        L.d("AdsMOGO SDK", "IxriLix onReceivedItstAd");
        sendReadyed();
    }

    /**
     * Base timeout handling runs before the failure is reported.
     */
    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
        L.e("AdsMOGO SDK", "IxriLix Time out");
        sendInterstitialRequestResult(false);
    }

    /**
     * handle must have run first, because the config interface field is read without a null check.
     * With a live, non-finishing activity, base show bookkeeping runs, then the loaded
     * interstitial is shown. If no interstitial was created, a failed request is reported instead.
     */
    @Override
    public void showInterstitialAd() {
        L.d("AdsMOGO SDK", "IxriLix FullScreenAd success");
        WeakReference<Activity> activityReference = adsMogoConfigInterface
                .getActivityReference();
        if (activityReference != null) {
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                super.showInterstitialAd();
                if (adInterstitial != null) {
                    adInterstitial.showItst();
                } else {
                    sendInterstitialRequestResult(false);
                }
            }
        }
    }

    /**
     * Nothing happens unless the activity is live and a video object exists; unlike
     * showInterstitialAd, a missing video reports no failure.
     */
    @Override
    public void startVideo() {
        L.d("AdsMOGO SDK", "IxriLix Video startVideo");
        WeakReference<Activity> activityReference = adsMogoConfigInterface
                .getActivityReference();
        if (activityReference != null) {
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()
                    && adVideo != null) {
                super.startVideo();
                adVideo.showVideo();
            }
        }
    }

}
