package com.qq.e.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.qq.e.comm.UrlHandler;
import com.qq.e.util.SdkLog;

import java.util.Map;

/**
 * A banner: a web view that loads the SDK's page for one placement; the page's gdtmsg://
 * commands go through the controller's bridge to the handlers registered here.
 */
public class AdView extends RelativeLayout {

    private final ContextAdView controller;

    private final WebView webView;

    AdListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public AdView(Activity activity, AdSize size, String appId, String posId) {
        super(activity);
        controller = new ContextAdView(activity, size, posId);
        controller.adView = this;
        Map<String, UrlHandler> handlers = controller.urlHandlers;
        handlers.put("/callback", new CallbackHandler());
        handlers.put("/show", new ShowViewHandler());
        handlers.put("/hide", new HideViewHandler());
        handlers.put("/loadurl", new LoadUrlHandler());
        handlers.put("/openurl", new OpenUrlHandler());
        handlers.put("/openbrowser", new OpenBrowserHandler());
        handlers.put("/choosebroswer", new ExternalUrlHandler());
        handlers.put("/track", new TrackUrlHandler());
        handlers.put("/req", new RequestHandler());
        handlers.put("/appinfo", new AppInfoHandler());
        handlers.put("/jscallback", new JsCallbackHandler());
        handlers.put("/status", new StatusHandler());
        handlers.put("/loginfo", new LogInfoHandler());
        handlers.put("/timing", new TimingReportHandler());
        handlers.put("/detail", new DetailPageHandler());
        handlers.put("/choose", new ChooseDialogHandler());
        handlers.put("/appdownload", new AppDownloadHandler());
        handlers.put("/noop", new NoOpHandler());
        controller.setListeners(handlers);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(controller.getBridge());
        webView.setVisibility(View.INVISIBLE);
        float density = getResources().getDisplayMetrics().density;
        addView(webView, new LayoutParams((int) (size.getWidth() * density),
                (int) (size.getHeight() * density)));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void fetchAd(AdRequest request) {
        webView.loadDataWithBaseURL(SdkLog.getBaseUrl(), controller.buildHtml(request),
                "text/html", "utf-8", null);
    }
}
