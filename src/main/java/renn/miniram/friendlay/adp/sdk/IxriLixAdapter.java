/*
 * Banner adapter that puts an SDK banner view into the host's layout and reports the outcome to
 * the core listener. handle looks up the config interface, activity and config center, applies SDK
 * settings, starts the timeout timer, sizes and adds the view, then starts it. Success, failure
 * and timeout callbacks all go through sendResult. sendResult stops the timer and clears the core
 * listener after reporting, so only the first result is delivered. clearCache drops the view and
 * the listener.
 */
package renn.miniram.friendlay.adp.sdk;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import renn.miniram.friendlay.ycm.android.ads.common.AdManager;
import com.ixrilix.android.ads.api.AdBannerListener;
import com.ixrilix.android.ads.api.AdView;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;

public class IxriLixAdapter extends FriendlayAdapter implements
        AdBannerListener {
    private Activity activity;
    private AdView adView;
    private FriendlayConfigInterface adsMogoConfigInterface;
    private FriendlayConfigCenter configCenter;
    /**
     * Set to true again just before the banner starts.
     */
    private boolean flag = true;

    public IxriLixAdapter(FriendlayConfigInterface fci, Ration ration) {
        super(fci, ration);
    }

    /**
     * The timer is stopped in every case. A result is reported only while the activity is alive
     * and a core listener is still set. The listener is then nulled so later callbacks, such as a
     * timeout after success, report nothing. Success carries code 21, and failure also drops the
     * interstitial-closed listener.
     */
    private void sendResult(boolean result, ViewGroup adView) {
        shoutdownTimer();
        if (activity != null && !activity.isFinishing()
                && adsMogoCoreListener != null) {
            if (result) {
                adsMogoCoreListener.requestAdSuccess(adView, 21);
            } else {
                if (adsMogoInterstitialCloseedListener != null) {
                    adsMogoInterstitialCloseedListener = null;
                }
                adsMogoCoreListener.requestAdFail(adView);
            }
            adsMogoCoreListener = null;
        }
    }

    /**
     * The view is emptied before it is released. Nulling the core listener stops any late SDK
     * callback from reporting.
     */
    @Override
    public void clearCache() {
        super.clearCache();
        L.d("AdsMOGO SDK", "IxriLix clearCache");
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
        adsMogoCoreListener = null;
    }

    @Override
    public Ration click() {
        return getRation();
    }

    @Override
    public void finish() {
        L.d("AdsMOGO SDK", "IxriLix finish");
    }

    @Override
    public void handle() {
        L.i("AdsMOGO SDK", "adchian handle");
        // Each lookup here (config interface, activity, config center) is null-checked. A missing
        // one makes handle return silently, without reporting any result.
        adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
        if (adsMogoConfigInterface != null) {
            WeakReference<Activity> activityReference = adsMogoConfigInterface
                    .getActivityReference();
            if (activityReference != null) {
                activity = activityReference.get();
                if (activity != null) {
                    configCenter = adsMogoConfigInterface
                            .getFriendlayConfigCenter();
                    if (configCenter != null) {
                        try {
                            // These SDK-wide settings are applied before every request; if they
                            // throw, a result is reported and the request stops.
                            AdManager.setAnimation(false);
                            AdManager
                                    .setLocationManager((LocationManager) activity
                                            .getSystemService(Context.LOCATION_SERVICE));
                            AdManager.setDebugMode(false);
                            AdManager.setLogMode(true);
                        } catch (Exception e) {
                            L.e("AdsMOGO SDK", "adhcina err :" + e);
                            sendResult(flag, null);
                            return;
                        }
                        try {
                            // Only ad type 2 is handled; any other type fails at once.
                            if (configCenter.getAdType() == 2) {
                                // The timer starts before the view is built, so the timeout covers
                                // construction as well as loading.
                                startTimer();
                                adView = new AdView(activity, getRation().key, true,
                                        false);
                                double density = FriendlayScreenCalc
                                        .getDensity(activity);
                                RelativeLayout.LayoutParams params = null;
                                // Size 0 is a fixed 320 by 50 box converted with the screen
                                // density. Sizes 1 and 2 need getIsOtherSizes and then use
                                // wrap-content with rotation tracking, while size 3 uses that
                                // layout unconditionally. Any other size fails.
                                if (configCenter.getAdSize() == 0) {
                                    int width = FriendlayScreenCalc
                                            .convertToScreenPixels(320, density);
                                    int height = FriendlayScreenCalc
                                            .convertToScreenPixels(50, density);
                                    params = new RelativeLayout.LayoutParams(width,
                                            height);
                                } else if (configCenter.getAdSize() == 1) {
                                    if (adsMogoConfigInterface.getIsOtherSizes()) {
                                        AdManager.setRelateScreenRotate(activity,
                                                true);
                                        params = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    } else {
                                        sendResult(false, adView);
                                        return;
                                    }
                                } else if (configCenter.getAdSize() == 2) {
                                    if (adsMogoConfigInterface.getIsOtherSizes()) {
                                        AdManager.setRelateScreenRotate(activity,
                                                true);
                                        params = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    } else {
                                        sendResult(false, adView);
                                        return;
                                    }
                                } else if (configCenter.getAdSize() == 3) {
                                    AdManager.setRelateScreenRotate(activity, true);
                                    params = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                } else {
                                    sendResult(false, adView);
                                    return;
                                }
                                // params is never null here, because every branch that would leave
                                // it null returns first.
                                params.addRule(RelativeLayout.CENTER_IN_PARENT,
                                        RelativeLayout.TRUE);
                                adsMogoConfigInterface.addMogoView(adView, params);
                                flag = true;
                                // The listener is registered before start() so the first response
                                // comes back to this adapter.
                                adView.setAdRefreshTime(-1);
                                adView.setAdBannerListener(this);
                                adView.start();
                            } else {
                                L.e("AdsMOGO SDK", "nonsupport type");
                                // 广告类型不支持
                                sendResult(false, null);
                            }
                        } catch (IllegalArgumentException ex) {
                            // Only argument errors from the SDK become a reported failure; other
                            // exception types are not caught here.
                            sendResult(false, adView);
                            L.e("AdsMOGO SDK", "ixrilix err :" + ex);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClickBanner(AdView view) {

    }

    /**
     * Failure is reported with the stored view, then the drawing cache of the view passed by the
     * SDK is cleared.
     */
    @Override
    public void onFailedToReceiveAd(AdView adView) {
        L.d("AdsMOGO SDK", "IxriLix onFailedToReceiveAd");
        sendResult(false, this.adView);
        // 广告收取失败
        adView.destroyDrawingCache();
    }

    /**
     * Success is reported only if the activity is not finishing. Otherwise nothing is sent, and
     * the timer is left running.
     */
    @Override
    public void onReceiveAd(AdView view) {
        L.d_developer("AdsMOGO SDK", "IxriLix BannerAd success");
        if (!activity.isFinishing()) {
            sendResult(true, view);
        }
    }

    /**
     * Base timeout handling runs first. The failure report after it goes nowhere if a result was
     * already sent, because the core listener is null by then.
     */
    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
        L.e("AdsMOGO SDK", "IxriLix Time out");
        sendResult(false, adView);
    }

}
