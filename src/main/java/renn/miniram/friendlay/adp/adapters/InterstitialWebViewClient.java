/*
 * WebViewClient for LXmXMXoXbInterstitialAPIAdapter. When a page finishes loading, it reports
 * request success, but only for ad type 128. When the page tries to navigate, it opens the link in
 * FriendlayWebView and registers the adapter in SendClickSingleton's map under a key passed in the
 * intent. If that launch throws, it removes the key, sends the URL to a plain VIEW intent and
 * reports the click itself.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.SendClickSingleton;

/**
 * 功能描述   处理点击广告和上报点击 
 */
final class InterstitialWebViewClient extends WebViewClient {

    private LXmXMXoXbInterstitialAPIAdapter adapter;

    private InterstitialWebViewClient(LXmXMXoXbInterstitialAPIAdapter adapter) {
        this.adapter = adapter;
    }

    InterstitialWebViewClient(LXmXMXoXbInterstitialAPIAdapter adapter, byte b) {
        this(adapter);
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only ad type 128 reports success from a page load; other ad types report nothing here.
        if (adapter.configCenter.getAdType() == 128) {
            LXmXMXoXbInterstitialAPIAdapter.reportRequestSuccess(adapter);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The activity is held through a weak reference, so the reference or its activity may be
        // null; then the click is dropped, but navigation is still blocked.
        WeakReference activityReference = adapter.configInterface
                .getActivityReference();
        if (activityReference != null) {
            Activity activity = (Activity) activityReference.get();
            if (activity != null && activity != null) {
                SendClickSingleton.getInstance();
                // The key is this client's own Object.toString() text, so every click through the
                // same client instance reuses the same key.
                String clickUUID = toString();
                try {
                    Intent intent = new Intent(activity, FriendlayWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("link", url);
                    // The adapter is stored before the activity starts, so the opened page can
                    // find it through the key placed in the bundle.
                    SendClickSingleton.getMap().put(clickUUID, adapter);
                    /** 区分请求的唯一标识 */
                    bundle.putString("sendClickSingleton", clickUUID);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    SendClickSingleton.getMap().remove(clickUUID);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    // The click is reported here only on the fallback path.
                    adapter.reportClick();
                }
            }
        }

        // Returning true in every case stops the WebView from loading the URL itself.
        return true;

    }
}
