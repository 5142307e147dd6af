package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands each gdtmsg://host/path?query navigation of a page to the handler registered under
 * "/path"; other navigations load as usual.
 */
public class JsBridge extends WebViewClient {

    private final AdContext context;

    public JsBridge(AdContext context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !url.startsWith("gdtmsg://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        UrlHandler handler = context.urlHandlers.get(uri.getPath());
        if (handler != null) {
            handler.handle(uri, context, view);
        }
        return true;
    }
}
