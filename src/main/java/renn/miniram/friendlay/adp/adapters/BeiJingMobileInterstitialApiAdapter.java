/*
 * Interstitial adapter that requests an ad, parses the JSON reply into a BeiJingMobile object,
 * renders it in a JavaScript-enabled WebView and shows that view in a full-screen dialog. handle()
 * must run first: it stores the config interface and config center that almost every other method
 * reads, then schedules the request task. The loaded page reports success or failure through
 * MyJavaScriptInterface. showInterstitialAd fires the display trackers, and handleClick fires the
 * click trackers once per request before opening the SMS, video, audio or browser target chosen by
 * the click type.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.video.ShowFullScreenDialog;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.model.obj.BeiJingMobile;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class BeiJingMobileInterstitialApiAdapter extends FriendlayAdapter {

    public BeiJingMobileInterstitialApiAdapter(FriendlayConfigInterface adsMogoConfigInterface,
            Ration ration) {
        super(adsMogoConfigInterface, ration);
    }

    /**
     * Seventeen %s placeholders are filled in order by String.format, and a call with fewer
     * arguments throws MissingFormatArgumentException.
     */
    public String dispatchUrlFormat = "http://app.4mp.cn/dispatch?key=%s&plat=%s&appid=%s&packagename=%s&uuid=%s&client=%s&operator=%s&adspacetype=%s&ip=%s&os_version=%s&aw=%s&ah=%s&timestamp=%s&sign=%s&density=%s&pw=%s&ph=%s";
    /**
     * Parsed ad for the current request, starting as null. The ad-type, tracker and click-type
     * checks below guard against null before reading it.
     */
    BeiJingMobile adData = null;
    /**
     * loadAdWebView creates a new view here each time, and clearCache drops it. showInterstitialAd
     * hands it to the dialog.
     */
    WebView webView;
    /**
     * Set only in handle(), so handle() must run before loadAdWebView, handleClick or
     * showInterstitialAd use it.
     */
    FriendlayConfigInterface configInterface;
    /**
     * Set only in handle(), and reportClick, handleClick and the timeout choice read it, so those
     * need handle() to have run first.
     */
    FriendlayConfigCenter configCenter;

    /**
     * md5加码: 参数按键排序拼接后追加key
     */
    public static String signParams(HashMap params, String key) {

        // Copying into a TreeMap sorts the pairs by key, so the digest does not depend on HashMap
        // iteration order. Keys must be non-null and keys and values must be Strings, or the
        // TreeMap or the casts throw.
        Map.Entry[] entries = (Map.Entry[]) new TreeMap(params).entrySet().toArray(new Map.Entry[0]);
        StringBuilder builder = new StringBuilder();
        Map.Entry[] arrayOfEntry1;
        int j = (arrayOfEntry1 = entries).length;
        // Pairs are joined with no separator between them: {b=2, a=1} with key k gives the string
        // a=1b=2k.
        for (int i = 0; i < j; i++) {
            Map.Entry entry = arrayOfEntry1[i];
            builder.append((String) entry.getKey()).append("=").append((String) entry.getValue());
        }
        builder.append(key);

        String resultString = builder.toString();
        MessageDigest digest;
        byte[] result = null;
        try {
            digest = java.security.MessageDigest.getInstance("MD5");
            // The UTF-8 bytes of the joined string are hashed into 16 bytes.
            result = digest.digest(resultString.getBytes("UTF-8"));
        } catch (GeneralSecurityException gse) {

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();

        // Each byte is masked to 0..255 and written as two lowercase hex digits, with single
        // digits padded by a zero: -1 becomes ff and 10 becomes 0a, so the result is 32 characters
        // long.
        for (byte b : result) {
            String str = Integer.toHexString(0xFF & b);
            if (str.length() == 1)
                sb.append("0");
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Builds a BeiJingMobile from the response JSON, using only the first entry of data.ad and the
     * first entry of creative.clkinfos. A missing key, a wrong type or an empty array throws
     * JSONException, and then the whole result is null rather than partly filled.
     */
    static BeiJingMobile parseAd(String jsonStr) {
        BeiJingMobile adData = new BeiJingMobile();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray dataJson = jsonObject.getJSONObject("data").getJSONArray("ad");
            JSONObject adJson = (JSONObject) dataJson.get(0);
            JSONObject creituveJson = adJson.getJSONObject("creative");
            int adType = creituveJson.getJSONObject("displayinfo").getInt("type");
            adData.setAd_type(adType);
            JSONObject displayinfoJson = creituveJson.getJSONObject("displayinfo");
            String adtext = null;
            String iconurl = null;
            // The display type decides which content fields are read: 1 and 4 take img, 2 takes
            // adtext, iconurl and backgroundcolor, and 3 takes the HTML body. Any other type sets
            // no content but still parses the trackers.
            switch (adType) {
            case 1:// 图片
                String img = displayinfoJson.getString("img");
                adData.setImg(img);
                break;
            case 2:// 文字图文
                adtext = displayinfoJson.getJSONObject("text").getString("adtext");
                iconurl = displayinfoJson.getJSONObject("icon").getString("iconurl");
                String backgroundcolor = displayinfoJson.getString("backgroundcolor");
                adData.setBackgroundcolor(backgroundcolor);
                adData.setAdtext(adtext);
                adData.setIconurl(iconurl);
                break;
            case 3:// html
                String body = displayinfoJson.getString("body");
                adData.setBody(body);
                break;
            case 4:
                img = displayinfoJson.getString("img");
                adData.setImg(img);
                break;
            }

            // Every URL of every click-tracker object is flattened into one list, in response
            // order.
            JSONArray clickCount = creituveJson.getJSONObject("trackers").getJSONArray("clicks");
            for (int i = 0; i < clickCount.length(); i++) {
                JSONObject clickJson = (JSONObject) clickCount.get(i);
                JSONArray click = clickJson.getJSONArray("urls");
                for (int m = 0; m < click.length(); m++) {
                    adData.getClick_count().add(click.getString(m));
                }
            }

            // Display trackers come from a single urls array, unlike the nested click trackers
            // above.
            JSONArray count = creituveJson.getJSONObject("trackers").getJSONObject("display")
                    .getJSONArray("urls");
            for (int i = 0; i < count.length(); i++) {
                adData.getDisplay_count().add(count.getString(i));
            }
            JSONArray clickinfoArray = creituveJson.getJSONArray("clkinfos");
            JSONObject clickObj = (JSONObject) clickinfoArray.get(0);
            int click_type;
            click_type = clickObj.getInt("type");
            adData.setClick_type(click_type);
            // Click type 3 turns the number into a tel: URI, and type 5 stores the SMS number and
            // text and leaves the URL unset. The other listed types keep the plain url, and an
            // unknown type sets nothing beyond the click type.
            switch (click_type) {
            case 1:
                adData.setUrl(clickObj.getString("url"));
                break;
            case 2:
                adData.setAppname(clickObj.getString("appname"));
                adData.setUrl(clickObj.getString("url"));
                break;
            case 3:
                adData.setUrl("tel:" + clickObj.getString("tel"));
                break;
            case 4:
                adData.setUrl(clickObj.getString("url"));
                break;
            case 5:
                adData.setSms_tel(clickObj.getString("tel"));
                adData.setSms_text(clickObj.getString("text"));
                break;
            case 6:
                adData.setUrl(clickObj.getString("url"));
                break;
            case 7:
                adData.setUrl(clickObj.getString("url"));
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            adData = null;
        }
        return adData;
    }

    /**
     * Builds a new WebView on the current activity and loads the given string as HTML. If the
     * activity reference or the activity is gone, it reports a failed request instead.
     */
    void loadAdWebView(String html) {
        WeakReference<Activity> activityReference = configInterface.getActivityReference();
        if (activityReference == null) {
            sendInterstitialRequestResult(false);
        } else {
            Activity activity = activityReference.get();
            if (activity == null) {
                sendInterstitialRequestResult(false);
            } else {
                webView = new WebView(activity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                // The page's script calls the MyJavaScriptInterface methods under this name, and
                // those calls decide whether the request succeeds.
                webView.addJavascriptInterface(new MyJavaScriptInterface(this), "javaScriptInterface");
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.setWebViewClient(new BeiJingMobileWebViewClient(this, (byte) 0));
                // Only ads parsed with display type 3, which carry an HTML body, get the touch
                // listener.
                if (adData != null && adData.getAd_type() == 3) {
                    webView.setOnTouchListener(new AdTouchListener(this));
                }
            }
        }
    }

    /**
     * A new dialog is created on every showInterstitialAd, and closeInterstitialAD closes it.
     */
    private ShowFullScreenDialog fullScreenDialog;
    /**
     * Fixed size passed to showFullAdDialog as the dialog's width and height.
     */
    private int dialogWidth = 480;
    private int dialogHeight = 700;

    /**
     * True means the click trackers have not yet been sent for the current request. handle() sets
     * it back to true, and handleClick clears it after the first send.
     */
    private boolean clickReported = true;

    /**
     * Drops the WebView reference so the next load builds a new one. The dialog is left as it is.
     */
    @Override
    public void clearCache() {
        if (webView != null) {
            webView = null;
        }
    }

    /**
     * Counts the click with FriendlayCore for ad type 2 or with the interstitial core for ad type
     * 128. Each core is reached through a weak reference that may already be cleared, and any
     * other type counts nothing.
     */
    void reportClick() {
        if (configCenter.getAdType() == 2) {
            if (adsMogoCoreReference != null) {
                FriendlayCore adsMogoCoreInstance = adsMogoCoreReference.get();
                if (adsMogoCoreInstance != null) {
                    adsMogoCoreInstance.countClick(this.getRation());
                }
            }
        } else if (configCenter.getAdType() == 128) {
            if (adsMogoInterstitialCoreReference != null) {
                FriendlayInterstitialCore interstitialCoreInstance = adsMogoInterstitialCoreReference
                        .get();
                if (interstitialCoreInstance != null) {
                    interstitialCoreInstance.countClick(this.getRation());
                }
            }
        }
    }

    /**
     * Runs on each ACTION_DOWN and does nothing when the activity reference or the activity is
     * gone.
     */
    public final void handleClick() {
        WeakReference<Activity> activityReference = configInterface.getActivityReference();
        if (activityReference != null) {
            Activity activity = activityReference.get();
            if (activity != null) {
                // For ad type 128 the dialog is closed before the click target opens.
                if (configCenter.getAdType() == 128)
                    closeInterstitialAD();
                if (activity != null) {
                    // Click trackers go out on a separate thread at most once per request, because
                    // the flag is cleared here and only handle() sets it again.
                    if (adData != null && adData.getClick_count().size() > 0 && clickReported) {
                        UrlLoadThread loadThread = new UrlLoadThread(this, adData.getClick_count());
                        loadThread.start();
                        clickReported = false;
                    }
                    // Click type 5 opens the SMS composer with the stored number and text. The
                    // click is counted before the launch, so a failed launch is only logged.
                    if (adData != null && adData.getClick_type() == 5) {
                        reportClick();
                        try {
                            Uri smsToUri = Uri.parse("smsto:" + adData.getSms_tel());
                            Intent intent_Message = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            intent_Message.putExtra("sms_body", adData.getSms_text());
                            activity.startActivity(intent_Message);
                        } catch (Exception e) {
                            L.w("AdsMOGO SDK", "beiJingMoblie API send sms error ", e);
                        }
                    } else if (adData != null && adData.getClick_type() == 4) {
                        reportClick();
                        try {
                            Intent intent_video = new Intent();
                            intent_video.setAction(android.content.Intent.ACTION_VIEW);
                            Uri uri_video = Uri.parse(adData.getUrl());
                            intent_video.setDataAndType(uri_video, "video/*");
                            activity.startActivity(intent_video);
                        } catch (Exception e) {
                            L.w("AdsMOGO SDK", "beiJingMoblie API video error ", e);
                        }
                    } else if (adData != null && adData.getClick_type() == 6) {
                        reportClick();
                        try {
                            Intent intent_audio = new Intent();
                            intent_audio.setAction(android.content.Intent.ACTION_VIEW);
                            Uri uri_audio = Uri.parse(adData.getUrl());
                            intent_audio.setDataAndType(uri_audio, "audio/*");
                            activity.startActivity(intent_audio);
                        } catch (Exception e) {
                            L.w("AdsMOGO SDK", "BeiJingMobile API audio error ", e);
                        }
                    } else {
                        // Every other type opens FriendlayWebView with the url. The adapter is
                        // stored in the shared map under its toString() key, and that key is put
                        // in the bundle as sendClickSingleton. No click is counted on this path.
                        SendClickSingleton sendClickSingleton = SendClickSingleton.getInstance();
                        String beiJingSendClick = this.toString();
                        try {
                            Intent intent = new Intent(activity, FriendlayWebView.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("link", adData.getUrl());
                            sendClickSingleton.getMap().put(beiJingSendClick, this);
                            bundle.putString("sendClickSingleton", beiJingSendClick);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // If the in-app view cannot be started, the map entry is removed, the
                            // url goes to an external ACTION_VIEW handler, and the click is
                            // counted at once.
                            sendClickSingleton.getMap().remove(beiJingSendClick);
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adData.getUrl()));
                            activity.startActivity(intent);
                            reportClick();
                        }
                    }
                }
            }
        }
    }

    /**
     * Always returns null, so no ration comes from this call.
     */
    @Override
    public Ration click() {
        return null;
    }

    /**
     * Closes the full-screen dialog, if one was shown, after the base class's close logic.
     */
    @Override
    public void closeInterstitialAD() {
        super.closeInterstitialAD();
        L.d("AdsMOGO SDK", "BeiJingMobile closeInterstitialAD");
        if (fullScreenDialog != null) {
            fullScreenDialog.closeDialog();
        }
    }

    @Override
    public void finish() {
    }

    /**
     * Starts a request: it stores the config interface and config center, resets the click flag
     * and schedules BeiJingMobileRequestTask with no delay. If the config interface, activity,
     * scheduler or config center is missing, it returns without reporting any result.
     */
    @Override
    public void handle() {
        L.d("AdsMOGO SDK", "BeiJingMobile API");
        this.configInterface = adsMogoConfigInterfaceReference.get();
        if (configInterface != null) {
            WeakReference<Activity> activityReference = configInterface.getActivityReference();
            if (activityReference != null) {
                Activity activity = activityReference.get();
                if (activity != null) {
                    ScheduledTaskExecutor scheduler = configInterface.getScheduler();
                    if (scheduler != null) {
                        configCenter = configInterface.getFriendlayConfigCenter();
                        if (configCenter != null) {
                            clickReported = true;
                            if (configCenter.getAdType() == 128) {
                                // Interstitial requests get a timeout 15 seconds longer than the
                                // inherited TIMEOUT_TIME, given in milliseconds.
                                startTimer(TIMEOUT_TIME + 15 * 1000);
                            }
                            if (scheduler.scheduleOnce(new BeiJingMobileRequestTask(this), 0,
                                    TimeUnit.SECONDS)) {
                                this.sendInterstitialRequestResult(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the interstitial core to handle the close button, and returns false when that core has
     * been collected.
     */
    @Override
    public boolean onClickCloseButton() {
        FriendlayInterstitialCore interstitialCoreInstance = adsMogoInterstitialCoreReference.get();
        if (interstitialCoreInstance != null) {
            return interstitialCoreInstance.clickCloseButton();
        } else {
            return false;
        }
    }

    /**
     * Counts the click through reportClick, which the FriendlayWebView path of handleClick does
     * not do itself.
     */
    @Override
    public void onPageComplete() {
        reportClick();
    }

    /**
     * Shows the loaded WebView in a new full-screen dialog, fires the display trackers and reports
     * the show as succeeded. Nothing happens when the activity is gone or finishing.
     */
    @Override
    public void showInterstitialAd() {
        WeakReference<Activity> activityReference = configInterface.getActivityReference();
        if (activityReference != null) {
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                super.showInterstitialAd();
                fullScreenDialog = new ShowFullScreenDialog(activity, false, 0, 1);
                fullScreenDialog.setFriendlayAdapter(this);
                fullScreenDialog.showFullAdDialog(webView, true, dialogWidth, dialogHeight, true);
                // Unlike the click trackers, the display trackers have no once-only flag and are
                // sent on every call.
                if (adData != null && adData.getDisplay_count().size() > 0) {
                    UrlLoadThread loadThread = new UrlLoadThread(this, adData.getDisplay_count());
                    loadThread.start();
                }
                this.sendInterstitialShowSucceed();
            }
        }
    }

    /**
     * Bridge registered by loadAdWebView, so the page's script sets the request's success or
     * failure by calling one of these methods.
     */
    public static final class MyJavaScriptInterface {

        final BeiJingMobileInterstitialApiAdapter adapter;

        public MyJavaScriptInterface(BeiJingMobileInterstitialApiAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Called from page script when the image fails to load, and reports a failed request.
         */
        @JavascriptInterface
        public final void adsmogoImageOnError() {
            L.e("AdsMOGO SDK", "image err");
            adapter.sendInterstitialRequestResult(false);
        }

        /**
         * Called from page script once the image has loaded, and reports a successful request.
         */
        @JavascriptInterface
        public final void adsmogoImageOnload() {
            adapter.sendInterstitialRequestResult(true);
        }
    }
}
