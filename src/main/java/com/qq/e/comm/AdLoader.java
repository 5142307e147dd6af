package com.qq.e.comm;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.qq.e.ads.AdController;

/**
 * The web view of a banner's detail page; its commands go to the banner's handlers.
 */
public class AdLoader extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public AdLoader(AdController controller) {
        super(controller.getContext2());
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(controller.getBridge());
    }
}
