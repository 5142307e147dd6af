/*
 * Holds the per-ad state that the in-page link handlers share: device and system parameters
 * gathered once at construction, plus the ad size, position id, tracker, bridge and listener map.
 * The constructor fills the parameter map and records the start time. It then stores itself as the
 * static instance that initLoader later wraps in a loader, so a controller must be built before
 * initLoader runs. buildHtml turns the parameters into an inline script object and appends a tag
 * for the remote page script. buildParamString rebuilds only the system entries for later script
 * callbacks.
 */
package com.qq.e.ads;

import android.content.Context;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.JsBridge;
import com.qq.e.comm.UrlHandler;
import com.qq.e.util.LocationDeviceInfo;
import com.qq.e.util.SdkLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdController extends AdBase {

    /**
     * Map from route to handler, set from outside; getListeners returns it as is, so it is null
     * until setListeners is called.
     */
    private Map<String, UrlHandler> listeners;

    /**
     * Read through isReady; JsCallbackHandler sends parameters to the page only while this is
     * false.
     */
    private boolean ready = false;

    private boolean active;

    private JsBridge bridge;

    private HashMap<String, String> params;

    private Context context;

    private AdSize adSize;

    private String posId;

    private AdTracker tracker;

    AdView adView;

    protected AdController(Context context, AdSize size, String posId) {
        this.context = context;

        bridge = new JsBridge(this);

        // A null size falls back to a default AdSize, so buildScript can always read width, height
        // and ad type.
        if (size == null) {
            size = new AdSize();
        }

        this.tracker = new AdTracker(context);

        this.adSize = size;

        this.posId = posId;

        // Creates the map when nothing has assigned it yet, so the puts below always have a
        // target.
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }

        // Called before putSystemInfo, which reads latitude and longitude from the same class.
        LocationDeviceInfo.updateLocation(AdController.this.context);

        params.put("uid", LocationDeviceInfo.getAndroidId(this.context));
        params.put("mv", LocationDeviceInfo.getAppVersion(this.context));
        params.put("lg", LocationDeviceInfo.getLanguage3());
        params.put("w", LocationDeviceInfo.getScreenWidth(this.context) + "");
        params.put("h", LocationDeviceInfo.getScreenHeight(this.context) + "");
        params.put("an", LocationDeviceInfo.getPackageName(this.context));
        params.put("dd", LocationDeviceInfo.getScreenDensityDpi(this.context)
                + "");
        params.put("did", LocationDeviceInfo.getDeviceId2(this.context));
        params.put("apil", LocationDeviceInfo.sdkVersion + "");
        params.put("md", LocationDeviceInfo.deviceModel);
        params.put("sdkv", "1.3");
        putSystemInfo(params);

        // Start time that TimingReportHandler later sends to the page.
        TimingInfo.startTime = System.currentTimeMillis();
        // Only the most recently constructed controller is kept here; initLoader wraps whichever
        // one this is.
        instance = AdController.this;
    }

    /**
     * Builds a script that assigns a single-quoted object literal with every params entry, then ad
     * width, position id (written under both pubid and posid), height, ad type and a fixed
     * version, then the request fields. For example, params {uid:a} with a 320x50 size begins
     * {'uid':'a',... and later contains 'adw':'320',...,'adh':'50'.
     */
    private String buildScript(AdRequest request) {
        String script = "<script>window['GDTMOBDATA'] = {";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            script += "'" + entry.getKey() + "':'" + entry.getValue() + "',";
        }
        script += "'adw':'" + adSize.getWidth() + "',";
        script += "'pubid':'" + posId + "',";
        script += "'posid':'" + posId + "',";
        script += "'adh':'" + adSize.getHeight() + "',";
        script += "'adtype':'" + adSize.getAdType() + "',";
        script += "'nver':'2.1'";

        // The comma separates the fixed fields from getRequestInfo's output, which always starts
        // with the testad entry.
        script += ",";
        script += getRequestInfo(request);

        script += "};</script>";
        return script;
    }

    /**
     * Writes the values that can change while the app runs (orientation, network type, connection,
     * operator, location); buildParamString calls it again so later callbacks see current values.
     */
    private void putSystemInfo(Map<String, String> out) {
        out.put("so", LocationDeviceInfo.getOrientation(context));
        out.put("pn",
                LocationDeviceInfo.getTelephonyNetworkType(context));
        out.put("dn", LocationDeviceInfo.getConnectionType(context));
        out.put("op", LocationDeviceInfo.getNetworkOperator3(context));
        out.put("lat", LocationDeviceInfo.getLatitude());
        out.put("lng", LocationDeviceInfo.getLongitude());
    }

    /**
     * Shared by all controllers and null until initLoader runs.
     */
    private static com.qq.e.comm.AdLoader loader;

    /**
     * Replaces the loader on each call, bound to the last constructed controller;
     * DetailPageHandler calls this before every getLoader use.
     */
    protected static void initLoader() {
        loader = new com.qq.e.comm.AdLoader(instance);
    }

    protected static com.qq.e.comm.AdLoader getLoader() {
        return loader;
    }

    /**
     * testad is written unquoted, as the raw value of getTestAd; rf is added only when getRefresh
     * is not -1, so a refresh of 30 yields ,'rf':'30'.
     */
    private String getRequestInfo(AdRequest request) {
        String r = "";
        r += "'testad':" + request.getTestAd();

        if(request.getRefresh()!=-1){
            r += ",'rf':'" + request.getRefresh()+"'";
        }
        return r;
    }

    /**
     * The data script sits in the body before the remote script tag, so the data object exists by
     * the time the remote script runs.
     */
    protected final String buildHtml(AdRequest request) {
        String script = buildScript(request);

        String html = "<html><head></head><body>";
        html += script;
        html += "</body>";
        html += "<script src=" + SdkLog.getBaseUrl() + "1.3/sdk.js"
                + SdkLog.buildQuery(this.tracker.getQuery()) + "></script>";
        html += "</html>";

        return html;
    }

    protected final void syncOnLoad(String url) {
        synchronized (this) {

        }
    }

    public final void setListeners(Map<String, UrlHandler> listeners) {
        this.listeners = listeners;
    }

    protected final void setReady(boolean ready) {
        this.ready = true;
    }

    public final JsBridge getBridge() {
        return bridge;
    }

    protected final void onVisibilityChanged(boolean visible) {
    }

    public final void onAdLoaded(boolean isLoaded) {
    }

    private static AdController instance;

    protected final boolean isReady() {
        return ready;
    }

    public final boolean isSkipEnabled() {
        return false;
    }

    /**
     * adView is package-visible and assigned outside this class; this throws NullPointerException
     * if it was never set.
     */
    protected final AdListener getAdListener() {
        return adView.listener;
    }

    protected final AdTracker getTracker() {
        return this.tracker;
    }

    /**
     * Returns the static current activity of AdActivity, not one owned by this controller.
     */
    protected final AdActivity getActivity() {
        return AdActivity.current;
    }

    protected final AdView getAdView() {
        return adView;
    }

    /**
     * Resolves the context through the attached ad view rather than the constructor's context;
     * ContextAdView overrides this.
     */
    @Override
    public Context getContext2() {
        return getAdView().getContext();
    }

    /**
     * Produces the inner body of an object literal, each system entry followed by a trailing
     * comma, then TimingInfo's text; JsCallbackHandler wraps the result in braces and appends rw
     * and rh.
     */
    protected final String buildParamString() {
        Map<String, String> params = new HashMap<String, String>();
        putSystemInfo(params);
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        String rv = "";
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            rv += "'" + entry.getKey() + "':'" + entry.getValue() + "',";
        }
        rv += TimingInfo.buildInfo(context);

        return rv;
    }

    protected final Map<String, UrlHandler> getListeners() {
        return listeners;
    }

    /**
     * Process-wide map that allows concurrent access; the static block seeds it with the class
     * load time.
     */
    private static ConcurrentHashMap<String, String> sharedParams = new ConcurrentHashMap<String, String>();

    public static ConcurrentHashMap<String, String> getSharedParams() {
        return sharedParams;
    }

    /**
     * Synchronized on the controller, the same monitor that syncOnLoad takes.
     */
    protected final synchronized void clearActive() {
        this.active = false;
    }

    static {
        sharedParams.put("inittime", System.currentTimeMillis() + "");
    }

}
