/*
 * Fetches a banner ad over HTTP in two POST calls and shows the returned HTML in a WebView.
 * handle() gathers the activity, scheduler and config center, starts a 13-second timer, creates a
 * fresh AlreTro and schedules a RationResultTask. requestAd builds a signed set of device, screen
 * and location parameters and posts them to the get endpoint. If the response headers report
 * status "0", it posts the adid, sid and updatetime to the body endpoint and keeps the HTML in
 * alreTro.data, which showBanner later loads. notifyAdResult reports success or failure to the
 * core listener once and then clears it; requestUrl, localIp and locationStr are static and shared
 * by every instance.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.telephony.TelephonyInfoCollector;
import renn.miniram.friendlay.encryption.MD5;
import renn.miniram.friendlay.encryption.SHA1;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.AlreTro;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class AnMobAPIAdapter extends FriendlayAdapter {
    /**
     * Rewritten just before each postRequest call, which reads this field instead of taking the
     * URL as an argument.
     */
    static String requestUrl = "";
    /**
     * Looked up once by getLocalIp and then reused by all instances while it stays non-empty.
     */
    static String localIp;
    /**
     * Telephony info JSON, built on the first request and sent unchanged on later ones.
     */
    static String locationStr;
    
    /**
     * Set in handle() from the screen density; it converts server sizes to pixels and is sent as
     * the "density" parameter.
     */
    double density;
    
    /**
     * Appended to each SHA1 signature before MD5 hashing to form the "icheck" value.
     */
    String signKey = "YOUR_SIGN_KEY";
    /**
     * Per-request result holder, recreated in handle() and filled in by postRequest.
     */
    AlreTro alreTro;
    
    private WebView webView;
    /**
     * Created in requestAd; its width and height strings become the "aw" and "ah" parameters.
     */
    BannerSize adSlot;
    Activity activity;
    AdActionListener banner;
    
    FriendlayConfigCenter configCenter;
    FriendlayConfigInterface configInterface;
    
    /**
     * Pixel size computed in notifyAdResult and passed to requestAdSuccess.
     */
    private double bannerHeight;
    private double bannerWidth;
    
    /**
     * UTF-8 is a charset every Java runtime must support, so the catch is not expected to run; if
     * it did, the raw string would be returned.
     */
    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // fall back to the unencoded value
        }
        return s;
    }

    public AnMobAPIAdapter(FriendlayConfigInterface adsMogoConfigInterface,
            Ration ration) {
        super(adsMogoConfigInterface, ration);
        L.v("AdsMOGO SDK", "start Anmob API Adapter");
    }
    
    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv6 or
     * link-local; it returns an empty string when none exists or the lookup throws.
     */
    static String getLocalIp() {
        String ip = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress().toString();
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            L.e("Error", ex.toString());
        }
        return ip;
    }
    
    /**
     * Concatenates adid, sid and updatetime with no separators, treating missing keys as empty.
     * For example, "a1", "s9" and no updatetime give SHA of "a1s9". It returns null if hashing
     * throws.
     */
    private static String computeResponseSign(HashMap<String, String> map) {
        String adid = map.get("adid") == null ? "" : map.get("adid");
        String ssid = map.get("sid") == null ? "" : map.get("sid");
        String updatetime = map.get("updatetime") == null ? "" : map.get("updatetime");
        String result = null;
        try {
            result = SHA1.SHA(adid + ssid + updatetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Appends twelve values in a fixed order with no separators; a missing key appends the text
     * "null". The pcheck and icheck entries are added after this runs, so they are never part of
     * the signed string. Any exception yields null.
     */
    static String computeRequestSign(HashMap<String, String> map) {
        String appkey = (String)map.get("appkey");
        String uuid = (String)map.get("uuid");
        String client = (String)map.get("client");
        String ip = (String)map.get("ip");
        String os_ver = (String)map.get("os_ver");
        String density = (String)map.get("density");
        String aw = (String)map.get("aw");
        String ah = (String)map.get("ah");
        String pw = (String)map.get("pw");
        String ph = (String)map.get("ph");
        String sdk_ver = (String)map.get("sdk_ver");
        String net = (String)map.get("net");

        String result = null;
        try {
            StringBuffer paramSb = new StringBuffer();
            paramSb.append(appkey);
            paramSb.append(uuid);
            paramSb.append(client);
            paramSb.append(ip);
            paramSb.append(os_ver);
            paramSb.append(density);
            paramSb.append(aw);
            paramSb.append(ah);
            paramSb.append(pw);
            paramSb.append(ph);
            paramSb.append(sdk_ver);
            paramSb.append(net);
            result = SHA1.SHA(paramSb.toString());
        } 
        catch (Exception e) {
        }

        return result;
    }

    /**
     * Uses 5-second connect and read timeouts. With method "request", the response headers fill
     * alreTro; with "getbody", the body text becomes alreTro.data. A non-200 status or any
     * exception sets status to "1".
     */
    private void postRequest(ArrayList<NameValuePair> params, String method) {
        try {
            HttpParams parameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(parameters, 5000);
            HttpConnectionParams.setSoTimeout(parameters, 5000);
            HttpClient httpclient = new DefaultHttpClient(parameters);
            HttpPost httppost = new HttpPost(FriendlayRequestDomain.toServer(requestUrl));
            httppost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");
            httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (200 == statusCode) {
                if (method.equals("request")) {
                    Header[] statusHeaders = response.getHeaders("status");
                    if (statusHeaders != null && statusHeaders.length > 0) {
                        alreTro.status = statusHeaders[0].getValue();
                        // Status "0" means an ad was returned. Header names are matched with
                        // case-sensitive equals, so only these exact spellings are copied.
                        if (alreTro.status.equals("0")) {
                            Header[] headers = response.getAllHeaders();
                            int headerCount = headers.length;
                            for (int i = 0; i < headerCount; i++) {
                                if (headers[i].getName().equals("Adid")) {
                                    alreTro.adid = headers[i].getValue();
                                } else if (headers[i].getName().equals(
                                        "Updatetime")) {
                                    alreTro.updateTime = headers[i].getValue();
                                } else if (headers[i].getName()
                                        .equals("Width")) {
                                    alreTro.awidth = headers[i].getValue();
                                } else if (headers[i].getName()
                                        .equals("Height")) {
                                    alreTro.aheight = headers[i].getValue();
                                } else if (headers[i].getName().equals(
                                        "Refresh")) {
                                    alreTro.refreshTime = headers[i].getValue();
                                } else if (headers[i].getName().equals(
                                        "Price_type")) {
                                    alreTro.priceType = headers[i].getValue();
                                } else if (headers[i].getName()
                                        .equals("Price")) {
                                    alreTro.price = headers[i].getValue();
                                } else if (headers[i].getName().equals("Sid")) {
                                    alreTro.sid = headers[i].getValue();
                                }
                            }
                        } else {
                            // On a non-zero status only the Msg header is kept, for the log line.
                            Header[] msgHeaders = response.getHeaders("Msg");
                            if (msgHeaders != null && msgHeaders.length > 0) {
                                alreTro.msg = msgHeaders[0].getValue();
                            }
                            L.w("AdsMOGO SDK",
                                    "anmob status != 0 msg->" + alreTro.msg);
                        }
                    } else {
                        // A 200 response without a status header is treated as a failure.
                        L.e("AdsMOGO SDK", "retunt not status ");
                        alreTro.status = "1";
                    }
                } else if (method.equals("getbody")) {
                    // In this mode a success changes only data; status keeps the "0" set by the
                    // first call.
                    alreTro.data = EntityUtils.toString(response.getEntity());
                }
            } else {
                L.e("AdsMOGO SDK", "response Code is " + statusCode);
                alreTro.status = "1";
            }
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "response err :" + e);
            alreTro.status = "1";
        }
    }

    // Requests an ad from the Anmob API and then fetches its body
    static void requestAd(AnMobAPIAdapter adapter, String appKey) {
        // Every step is inside a catch-all that reports nothing, so a thrown exception leaves the
        // outcome to the timer's requestTimeOut.
        Activity activity = adapter.activity;
        try {
            if (activity != null) {
                String url = String.format("http://sapi.%s%s.com/libra-node-ads-frontend/union/webapi/get", "sui",
                        "zong");
                // testmodel switches to the sandbox host; the body URL below is derived from this
                // choice.
                if (adapter.getRation().testmodel) {
                    url = String.format("http://sandbox.sapi.%s%s.com/libra-node-ads-frontend/union/webapi/get",
                            "sui", "zong");
                }
                if (TextUtils.isEmpty(localIp)) {
                    localIp = getLocalIp();
                }
                adapter.adSlot = new BannerSize(adapter, 320);
                HashMap<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("appkey", urlEncode(appKey));
                requestParams.put("uuid", urlEncode(GetUserInfo.getDeviceID(adapter.activity)));
                requestParams.put("client", "android");
                requestParams.put("ip", urlEncode(localIp));
                requestParams.put("os_ver", urlEncode(Build.VERSION.RELEASE));
                requestParams.put("density", "" + adapter.density);
                int[] widthAndHeight = FriendlayScreenCalc.getWidthAndHeight(adapter.activity);
                requestParams.put("aw", adapter.adSlot.getWidth());
                requestParams.put("ah", adapter.adSlot.getHeight());
                // Screen width and height are sent only when the helper returns at least two
                // values; otherwise they are sent as empty strings.
                if (widthAndHeight.length >= 2) {
                    requestParams.put("pw", "" + widthAndHeight[0]);
                    requestParams.put("ph", "" + widthAndHeight[1]);
                } else {
                    requestParams.put("pw", "");
                    requestParams.put("ph", "");
                }
                requestParams.put("sdk_ver", urlEncode("MONGO_1.4.8"));
                // Sends "1" when GetUserInfo reports network type "2" and "0" for any other type.
                requestParams.put("net", GetUserInfo.getNetworkType(adapter.activity).equals("2") ? "1" : "0");
                // Signs only the twelve parameters set so far; the fields added afterward (device,
                // imei, operator, Mac, lon, lat, location) are sent unsigned. icheck is the MD5 of
                // the URL-encoded pcheck followed by signKey.
                String requestSign = urlEncode(computeRequestSign(requestParams));
                requestParams.put("pcheck", requestSign);
                requestParams.put("icheck", urlEncode(MD5.MD5Encode(requestSign + adapter.signKey)));
                requestParams.put("device", urlEncode(Build.MODEL));
                requestParams.put("imei", urlEncode(GetUserInfo.getImei(adapter.activity)));
                String imsi = GetUserInfo.getImsi(adapter.activity);
                // Uses the first five characters of the IMSI (the MCC plus MNC), or an empty
                // string when the IMSI is null or shorter.
                requestParams.put("operator", urlEncode(imsi != null && imsi.length() >= 5 ? imsi.substring(0, 5) : ""));
                requestParams.put("Mac", urlEncode(GetUserInfo.getIDByMAC(adapter.activity)));
                String latitudeAndlongitude = adapter.configCenter.getLatitudeAndlongitude();
                if (!TextUtils.isEmpty(latitudeAndlongitude)) {
                    // Expects "lat,lon". For example, "31.2,121.4" gives lat=31.2 and lon=121.4; a
                    // value without a comma sends neither.
                    String[] coordinates = latitudeAndlongitude.split(",");
                    if (coordinates.length > 1) {
                        requestParams.put("lon", coordinates[1]);
                        requestParams.put("lat", coordinates[0]);
                    }
                }
                try {
                    // Built only once. The config center location replaces the collector's own
                    // only when both its latitude and longitude are positive, and the collector is
                    // released right after serialising.
                    if (TextUtils.isEmpty(locationStr)) {
                        Location mogoLocation = adapter.configCenter.getMogoLocation();
                        TelephonyInfoCollector locationCollector = new TelephonyInfoCollector(adapter.activity);
                        if (mogoLocation != null && mogoLocation.getLatitude() > 0.0
                                && mogoLocation.getLongitude() > 0.0) {
                            locationCollector.getTelephonyInfo().location = mogoLocation;
                        }
                        locationStr = locationCollector.getTelephonyInfo().toJson().toString();
                        locationCollector.release();
                    }
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "anmob MogoLocationManager err:" + e);
                }
                if (!TextUtils.isEmpty(locationStr)) {
                    L.v("AdsMOGO SDK", "anmob locationStr:" + locationStr);
                    requestParams.put("location", locationStr);
                }
                // HashMap iteration order is unspecified, so the order of the form fields is not
                // fixed.
                Iterator<Map.Entry<String, String>> iterator = requestParams.entrySet().iterator();
                ArrayList<NameValuePair> requestList = new ArrayList<NameValuePair>();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    requestList.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
                }
                requestUrl = url;
                adapter.postRequest(requestList, "request");
                L.d("AdsMOGO SDK", "anmob reauest status is " + adapter.alreTro.status);
                // Any status other than "0", including the "1" set on network errors, ends the
                // attempt as a failure.
                if (!adapter.alreTro.status.equals("0")) {
                    L.d("AdsMOGO SDK", "Anmob Fail : request status not is 0");
                    adapter.notifyAdResult(false, null);
                } else {
                    // A header missing from the first response leaves a null value here, and the
                    // toString in the loop below then throws into the outer catch.
                    HashMap<String, String> bodyParams = new HashMap<String, String>();
                    bodyParams.put("adid", adapter.alreTro.adid);
                    bodyParams.put("sid", adapter.alreTro.sid);
                    bodyParams.put("updatetime", adapter.alreTro.updateTime);
                    String responseSign = computeResponseSign(bodyParams);
                    String checkSign = MD5.MD5Encode(responseSign + adapter.signKey);
                    bodyParams.put("pcheck", responseSign);
                    bodyParams.put("icheck", checkSign);
                    ArrayList<NameValuePair> bodyList = new ArrayList<NameValuePair>();
                    Set<Map.Entry<String, String>> entries = bodyParams.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        bodyList.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
                    }
                    // The body endpoint is the get URL with "body" appended.
                    requestUrl = url + "body";
                    // No result is reported after this call; the HTML stays in alreTro.data for
                    // showBanner.
                    adapter.postRequest(bodyList, "getbody");
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Ignores isclick and always reports success.
     */
    static void notifyAdLoaded(AnMobAPIAdapter adapter, boolean isclick, ViewGroup adView) {
        adapter.notifyAdResult(true, adView);
    }
    
    /**
     * The isclick flag selects success (true) or failure (false). The timer is stopped first so a
     * late timeout does not report again.
     */
    private void notifyAdResult(boolean isclick, ViewGroup adView) {
        shoutdownTimer();
        if (activity == null) {
            return;
        }
        
        try {
            // Server Width and Height are dp strings. For example, "320" and "50" at density 2
            // give about 640x100 pixels; a missing or non-numeric value falls back to 320x48.
            bannerHeight = FriendlayScreenCalc.convertToScreenPixels(Integer.parseInt(alreTro.aheight), density);
            bannerWidth = FriendlayScreenCalc.convertToScreenPixels(Integer.parseInt(alreTro.awidth), density);
        } 
        catch (Exception e) {
            bannerHeight = FriendlayScreenCalc.convertToScreenPixels(48, density);
            bannerWidth = FriendlayScreenCalc.convertToScreenPixels(320, density);
        }
        
        // A null listener means a result was already reported or finish() ran, so each request
        // reports at most once.
        if((activity.isFinishing()) || (adsMogoCoreListener == null)) {
            return;
        }
        
        // 是否成功显示
        if(!isclick)
            adsMogoCoreListener.requestAdFail(adView);
        else
            adsMogoCoreListener.requestAdSuccess(adView, 39, (int)bannerWidth, (int)bannerHeight);
        // Clearing the listener makes any later call, such as requestTimeOut, return without
        // reporting.
        adsMogoCoreListener = null;
        return;
    }
    
    /**
     * Needs alreTro.data from the getbody call. The HTML is loaded with the getbody endpoint as
     * its base URL, so relative links resolve against that host, and JavaScript is enabled.
     */
    public final void showBanner() {
        if(activity == null) {
            return;
        }
        
        L.d("AdsMOGO SDK", "Serving AnmobAD type: banner");
        webView = new WebView(activity);
        banner = new AdActionListener(this, activity, webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new AnMobWebViewClient(this, (byte)0));
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(String.format("http://sapi.%s%s.com/libra-node-ads-frontend/union/webapi/getbody", "sui", "zong"), alreTro.data, "text/html", "UTF-8", null);
    }
    
    @Override
    public void clearCache() {
        // Only the listener is destroyed; the WebView reference is just dropped.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        if (webView != null) {
            webView = null;
        }
    }

    @Override
    public Ration click() {
        return null;
    }

    /**
     * Dropping the listener discards any result that arrives afterward.
     */
    @Override
    public void finish() {
        L.d("AdsMOGO SDK", "AnmobAD Finished");
        adsMogoCoreListener = null;
    }

    @Override
    public void handle() {
        L.i("AdsMOGO SDK", "Anmob handle");
        
        // Each early return below leaves no timer running and reports nothing.
        configInterface = (FriendlayConfigInterface) adsMogoConfigInterfaceReference.get();
        if (configInterface == null) {
            return;
        }
        
        WeakReference<Activity> localWeakReference = configInterface.getActivityReference();
        if (localWeakReference == null) {
            return;
        }

        activity = (Activity) localWeakReference.get();
        if (activity == null) {
            return;
        }
        
        ScheduledTaskExecutor scheduledTasksRunner = configInterface.getScheduler();
        if (scheduledTasksRunner == null) {
            return;
        }
        
        configCenter = configInterface.getFriendlayConfigCenter();
        if (configCenter == null) {
            return;
        }
        
        // Only ad type 2 is handled; any other type fails at once.
        int i = configCenter.getAdType();
        if(i != 2) {
            L.e("AdsMOGO SDK", "nonsupport type");
            notifyAdResult(false, null);
            return;
        }
        
        // If no result arrives within 13 seconds, requestTimeOut reports a failure.
        this.startTimer(13 * 1000);
        // alreTro and density must be ready before scheduling, because the request fills alreTro
        // and reads density.
        alreTro = new AlreTro();
        density = FriendlayScreenCalc.getDensity(activity);
        
        RationResultTask anmobTask = new RationResultTask(this, this, getRation());
        boolean result = scheduledTasksRunner.scheduleOnce(anmobTask, 0L, TimeUnit.SECONDS);
        if (result) {
            notifyAdResult(false, null);
        }
        return;
    }

    @Override
    public void onPageComplete() {
        reportClick();
    }

    /**
     * Counts a click on the core only while it is still reachable through its weak reference.
     */
    final void reportClick() {
        FriendlayCore adsMogoCore = (FriendlayCore) adsMogoCoreReference.get();
        if (adsMogoCore != null) {
            adsMogoCore.countClick(getRation());
        }
    }

    /**
     * Reports failure with the current WebView, which is null if showBanner has not run.
     */
    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK", "anmob SDK time out");
        notifyAdResult(false, webView);
    }
    
}
