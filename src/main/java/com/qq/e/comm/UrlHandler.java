package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Carries out one gdtmsg:// command of the page. Banner handlers take the AdBase that shows the
 * page, app wall handlers the plain AdContext; each implements one form and the other forwards
 * to it.
 */
public interface UrlHandler {

    default void handle(Uri uri, AdBase adBase, WebView webView) {
        handle(uri, (AdContext) adBase, webView);
    }

    default void handle(Uri uri, AdContext context, WebView webView) {
        handle(uri, (AdBase) context, webView);
    }
}
