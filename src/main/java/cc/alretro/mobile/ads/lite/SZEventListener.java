package cc.alretro.mobile.ads.lite;

import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.concurrent.ConcurrentLinkedQueue;

import cc.alretro.mobile.ads.lite.inner.ClientNotFoundException;
import cc.alretro.mobile.ads.lite.inner.ListenerThread;
import cc.alretro.mobile.ads.lite.inner.SdkUtils;
import cc.alretro.mobile.ads.lite.inner.UrlRequestThread;
import cc.alretro.mobile.ads.lite.inner.WeiboBrowserUtil;

/**
 * The ad page's bridge to the app. The page calls the methods of the object registered on the web
 * view under BRIDGE_NAME; each call is handed to a ListenerThread, which runs the matching action
 * of the subclass.
 */
public abstract class SZEventListener
{
    public static final String BRIDGE_NAME = "SZEventBridge";

    protected Context context;
    protected WebView webView;
    private final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<Runnable>();

    public SZEventListener(Context context, WebView webView)
    {
        this.context = context;
        this.webView = webView;
        SdkUtils.applyUserAgent(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public abstract void downloadApp(String url, String name, String identifier);

    public abstract void launchApp(String bundleId, String downloadUrl);

    public abstract void launchWeiboApp(boolean exist, String downloadUrl);

    public abstract void makeCall(String tel);

    public abstract void openExternalBrowser(String url);

    public abstract void openInnerBrowser(String url);

    public abstract void sendMail(String addressee, String subject, String content);

    public abstract void sendSMS(String tel, String content);

    /** An action has been carried out: a shortcut the page asked for is created now. */
    public void completeAction()
    {
        if (context != null)
        {
            SdkUtils.handleShortcut(context, null, false);
        }
    }

    /** The ad (sid, adid) has been shown: the show goes to the ad server's show log (friendlay.server when set). */
    public void sendShowlog(String sid, String adid, String ext)
    {
        if (context != null)
        {
            UrlRequestThread.request(System.getProperty("friendlay.server", "http://showlog.adserver.example")
                    + "/showlog?sid=" + Uri.encode(sid) + "&adid=" + Uri.encode(adid) + "&ext=" + Uri.encode(ext),
                    SdkUtils.getUserAgent(context));
        }
    }

    /** Unhooks the bridge; later page calls are dropped. */
    public void destroy()
    {
        if (webView != null)
        {
            webView.removeJavascriptInterface(BRIDGE_NAME);
        }
        pending.clear();
        webView = null;
        context = null;
    }

    /** Runs the actions queued for this listener; called on a ListenerThread. */
    public static void dispatch(SZEventListener listener)
    {
        Runnable action;
        while ((action = listener.pending.poll()) != null)
        {
            action.run();
        }
    }

    private void post(Runnable action)
    {
        if (context == null)
        {
            return;
        }
        pending.add(action);
        new ListenerThread(this).start();
    }

    /** The methods the page calls. */
    final class Bridge
    {
        @JavascriptInterface
        public void downloadApp(final String url, final String name, final String identifier)
        {
            post(new Runnable() { public void run() { SZEventListener.this.downloadApp(url, name, identifier); } });
        }

        @JavascriptInterface
        public void launchApp(final String bundleId, final String downloadUrl)
        {
            post(new Runnable() { public void run() { SZEventListener.this.launchApp(bundleId, downloadUrl); } });
        }

        /** Opens the url in the Weibo client; the subclass learns whether the client was there. */
        @JavascriptInterface
        public void openWeibo(final String url, final String browserMode, final String extparam, final String downloadUrl)
        {
            post(new Runnable() {
                public void run() {
                    boolean exist = true;
                    try {
                        WeiboBrowserUtil.openBrowser(context, url, browserMode, extparam);
                    } catch (ClientNotFoundException e) {
                        exist = false;
                    }
                    SZEventListener.this.launchWeiboApp(exist, downloadUrl);
                }
            });
        }

        @JavascriptInterface
        public void makeCall(final String tel)
        {
            post(new Runnable() { public void run() { SZEventListener.this.makeCall(tel); } });
        }

        @JavascriptInterface
        public void openExternalBrowser(final String url)
        {
            post(new Runnable() { public void run() { SZEventListener.this.openExternalBrowser(url); } });
        }

        @JavascriptInterface
        public void openInnerBrowser(final String url)
        {
            post(new Runnable() { public void run() { SZEventListener.this.openInnerBrowser(url); } });
        }

        @JavascriptInterface
        public void sendMail(final String addressee, final String subject, final String content)
        {
            post(new Runnable() { public void run() { SZEventListener.this.sendMail(addressee, subject, content); } });
        }

        @JavascriptInterface
        public void sendSMS(final String tel, final String content)
        {
            post(new Runnable() { public void run() { SZEventListener.this.sendSMS(tel, content); } });
        }

        /** Keeps a shortcut (JSON array of createShortcut's six arguments) for the next completed action. */
        @JavascriptInterface
        public void createShortcut(String json)
        {
            SdkUtils.handleShortcut(context, json, true);
        }

        /** Reports a tracking url. */
        @JavascriptInterface
        public void requestUrl(String url)
        {
            UrlRequestThread.request(url, SdkUtils.getUserAgent(context));
        }
    }
}
