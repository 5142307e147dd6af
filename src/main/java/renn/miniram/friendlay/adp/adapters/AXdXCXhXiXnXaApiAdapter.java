/*
 * Wraps a third-party banner SDK view as one ad source in the Friendlay mediation flow. handle()
 * gets the config interface, activity and config center, sets the SDK's static AdManager options,
 * and for ad type 2 builds an AdView sized by the configured ad size. It adds the view centred
 * through the config interface and starts it with this adapter as listener. SDK callbacks and the
 * timeout all end in notifyResult, which stops the timer and reports to the core listener, then
 * clears that listener so later reports do nothing.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.ycm.android.ads.api.AdBannerListener;
import renn.miniram.friendlay.ycm.android.ads.api.AdView;
import renn.miniram.friendlay.ycm.android.ads.common.AdManager;

public class AXdXCXhXiXnXaApiAdapter extends FriendlayAdapter  implements AdBannerListener {
    private AdView adView;
    /**
     * Passed as the result flag when the AdManager setup throws, and set back to true just before
     * each start.
     */
    private boolean retryOnError = true;


    private FriendlayConfigCenter configCenter;
    private FriendlayConfigInterface configInterface;
    private Activity activity;

    public AXdXCXhXiXnXaApiAdapter(FriendlayConfigInterface fci, Ration ration) {
        super(fci, ration);
    }

    @Override
    public void handle() {
        L.i("AdsMOGO SDK", "ycm banner api handle");
        // If any of these references is missing, handle returns without reporting anything; the
        // timer has not been started yet at these points.
        configInterface = adsMogoConfigInterfaceReference.get();
        if (configInterface == null) {
            return;
        }

        WeakReference<Activity> weakReferenceCurrentActivity = configInterface.getActivityReference();
        if (weakReferenceCurrentActivity == null) {
            return;
        }
        activity = weakReferenceCurrentActivity.get();

        if (activity == null) {
            return;
        }
        configCenter = configInterface.getFriendlayConfigCenter();
        if (configCenter == null) {
            return;
        }
        // These AdManager settings are static and are applied again before every request.
        try {
            AdManager.setAnimation(false);
            AdManager.setLocationManager((LocationManager) activity.getSystemService(activity.LOCATION_SERVICE));
            AdManager.setDebugMode(false);
            AdManager.setLogMode(true);
        } catch (Exception e){
            L.e("AdsMOGO SDK", "adhcina err :"+e);
            notifyResult(retryOnError, null);
            return;
        }

        try {
            // Only ad type 2 is handled; any other type is reported as a failure with no view.
            if (configCenter.getAdType() == 2) {
                // Started before the view is built so that requestTimeOut can end the request if
                // the SDK never calls back.
                startTimer();
                adView = new AdView(activity, getRation().key, true, false);
                double density = FriendlayScreenCalc.getDensity(activity);
                RelativeLayout.LayoutParams params = null;
                // Size 0 is a fixed 320 by 50 box, converted to pixels with the screen density;
                // sizes 1 to 3 wrap the content instead.
                if (configCenter.getAdSize() == 0) {
                    int adWidth = FriendlayScreenCalc.convertToScreenPixels(320, density);
                    int adHeight = FriendlayScreenCalc.convertToScreenPixels(50, density);

                    params = new RelativeLayout.LayoutParams(adWidth, adHeight);
                } else if (configCenter.getAdSize() == 1) {
                    // Sizes 1 and 2 need other sizes to be allowed; otherwise the new, unattached
                    // view is reported as a failure.
                    if (!configInterface.getIsOtherSizes()) {
                        notifyResult(false, adView);
                        return;
                    }
                    AdManager.setRelateScreenRotate(activity, true);
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else if (configCenter.getAdSize() == 2) {
                    if (!configInterface.getIsOtherSizes()) {
                        notifyResult(false, adView);
                        return;
                    }
                    AdManager.setRelateScreenRotate(activity, true);
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else if (configCenter.getAdSize() == 3) {
                    AdManager.setRelateScreenRotate(activity, true);
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                configInterface.addMogoView(adView, params);

                retryOnError = true;
                adView.setAdRefreshTime(-1);
                // The listener is set before start so that every SDK callback reaches this
                // adapter.
                adView.setAdBannerListener(this);
                adView.start();
            } else {
                L.e("AdsMOGO SDK", "nonsupport type");
                notifyResult(false, null);
            }
        } catch (IllegalArgumentException e) {
            notifyResult(false, adView);
            L.e("AdsMOGO SDK", "ycm banner err :"+e);
        }
    }
    @Override
    public void finish() {
        L.d("AdsMOGO SDK", "ycm banner finish");

    }
    @Override
    public void clearCache() {
        super.clearCache();
        L.d("AdsMOGO SDK", "ycm banner clearCache");
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
        // With the core listener cleared, any later notifyResult returns at once.
        adsMogoCoreListener = null;
    }
    @Override
    public Ration click() {
        return getRation();
    }


    private void notifyResult(boolean isResultOK, ViewGroup adView) {
        // The timer is shut down on every call, even when the activity is finishing or no listener
        // remains.
        shoutdownTimer();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener == null) {
            return;
        }
        if (!isResultOK) {
            // A failure also drops the interstitial close listener before the core listener is
            // told.
            if (adsMogoInterstitialCloseedListener != null) {
                adsMogoInterstitialCloseedListener = null;
            }
            adsMogoCoreListener.requestAdFail(adView);
        } else {
            adsMogoCoreListener.requestAdSuccess(adView, 21);
        }
        adsMogoCoreListener = null;
    }

    @Override
    public void onClickBanner(AdView view) {

    }

    @Override
    public void onFailedToReceiveAd(AdView view) {
        L.d("AdsMOGO SDK", "ycm banner onFailedToReceiveAd");
        // Reports the adView field, not the view passed in by the SDK.
        notifyResult(false, adView);
        view.destroyDrawingCache();
    }

    @Override
    public void onReceiveAd(AdView view) {
        L.d_developer("AdsMOGO SDK", "ycm banner BannerAd success");
        // Success is reported only while the activity is still running; notifyResult checks this
        // again.
        if (!activity.isFinishing()) {
            notifyResult(true, view);
        }
    }
    @Override
    public void requestTimeOut() {
        // The base class handles the timeout first; the request is then reported as failed.
        super.requestTimeOut();
        L.e("AdsMOGO SDK", "ycm banner Time out");
        notifyResult(false, adView);
    }

}
