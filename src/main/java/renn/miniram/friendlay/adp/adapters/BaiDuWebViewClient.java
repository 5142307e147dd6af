/*
 * WebView client for the interstitial ad page that intercepts every link and acts on it according
 * to the ad's act value. A finished page load is passed to the adapter only when the config
 * center's ad type is 128. A link either goes to the adapter's link handler or starts an APK
 * download for the current activity.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.model.obj.Baidu;
import renn.miniram.friendlay.util.FriendlayUtilTool;

final class BaiDuWebViewClient extends WebViewClient {
    private BaiDuInterstitialApiAdapter adapter;
    private Baidu adData;

    BaiDuWebViewClient(BaiDuInterstitialApiAdapter adapter, Baidu adData) {
        this.adapter = adapter;
        this.adData = adData;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (adapter.configCenter.getAdType() == 128)
            adapter.onAdPageFinished();
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no ad data the URL is still swallowed, because the method returns true below.
        if (adData != null) {
            switch (adData.getAct()) {
            case 1:
                adapter.handleLinkClick(url);
                break;
            case 2:
                WeakReference<Activity> reference;
                try {
                    reference = adapter.configInterface.getActivityReference();
                    // If the activity reference or the activity is gone, a failed request is
                    // reported instead of a download.
                    if (reference == null) {
                        adapter.sendInterstitialRequestResult(false);
                        return true;
                    }
                    Activity activity = reference.get();
                    if (activity == null) {
                        adapter.sendInterstitialRequestResult(false);
                        return true;
                    }
                    FriendlayUtilTool.downloadAPK(adapter.getRation().type, null, url,
                            adData.getAppName(), activity);
                    adapter.onAdClicked();
                } catch (Exception e) {
                }
            }
        }
        // This is always true, so the WebView never navigates by itself, and an act other than 1
        // or 2 does nothing.
        return true;
    }
}
