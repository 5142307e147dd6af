/*
 * Fetches an ad for LXmXMXoXbInterstitialAPIAdapter over HTTP and checks both the HTTP status and
 * a statuscode field in the JSON body. It has the adapter parse the body into adapter.response,
 * wraps the result in HTML and posts an LmMobLoadTask to the config handler. The markup depends on
 * the response type: a 320x50 image link, a 320x50 centred text link, or a full-size image link.
 * Click and image URLs are HTML-escaped before they go in. Failures go to the adapter's static
 * report methods.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.L;

/**
 * 功能描述  请求并解析LmMob广告，并交给页面加载 
 */
final class LmMobInterstitialRequestTask implements Runnable {

    /**
     * The adapter supplies the URL format, the ad format, the sizes, the timeout, the handler and
     * the parsed response.
     */
    private LXmXMXoXbInterstitialAPIAdapter adapter;
    private Ration ration;

    public LmMobInterstitialRequestTask(LXmXMXoXbInterstitialAPIAdapter ad,
            LXmXMXoXbInterstitialAPIAdapter adapter, Ration r) {
        this.adapter = ad;
        ration = r;
    }

    public void run() {
        WeakReference activityReference = adapter.configInterface
                .getActivityReference();
        // A missing reference is reported as a request failure; an activity that was cleared is
        // reported as a load failure.
        if (activityReference == null) {
            LXmXMXoXbInterstitialAPIAdapter.reportRequestFailure(adapter, false);
            return;
        }
        final Activity activity = (Activity) activityReference.get();
        if (activity == null) {
            LXmXMXoXbInterstitialAPIAdapter.reportLoadFailure(adapter, false);
            return;
        }

        String adUrl = null;

        try {
            // The format arguments are positional: a fixed partner string, the ration key, package
            // name, device UID, 0.0, ad format, the user-agent value, then height before width.
            // They must match adUrlFormat's placeholders.
            String md5UserName = LXmXMXoXbInterstitialAPIAdapter.buildUserAgent();
            String androidID = GetUserInfo.getLmMobUID(activity);
            String packageName = GetUserInfo.getPackageName(activity);
            adUrl = String.format(adapter.adUrlFormat,
                    "partner@mediation.example", ration.key, packageName,
                    androidID, 0.0, adapter.adFormat,
                    md5UserName, adapter.heightPx, adapter.widthPx);
        } catch (Exception e) {
            // This reports failure but does not return; adUrl then stays null, and the check below
            // skips the network call.
            L.e("AdsMOGO SDK",
                    "LmMob parse JSON or Stringformat err :" + e);
            LXmXMXoXbInterstitialAPIAdapter.reportRequestFailure(adapter, false);
        }
        try {
            // Both the connect and socket timeouts use adapter.TIMEOUT_TIME, in milliseconds as
            // HttpConnectionParams expects.
            BasicHttpParams params = new BasicHttpParams();// 创建HttpParams以用来设置HTTP参数
            HttpConnectionParams.setConnectionTimeout(params,
                    adapter.TIMEOUT_TIME);// 设置连接超时和Socket超时
            HttpConnectionParams.setSoTimeout(params,
                    adapter.TIMEOUT_TIME);

            HttpClient httpClient = new DefaultHttpClient(params);
            // An empty adUrl skips the request with no further report.
            if (!TextUtils.isEmpty(adUrl)) {
                HttpGet httpRequest = new HttpGet(FriendlayRequestDomain.toServer(adUrl));
                HttpResponse httpResponse = httpClient.execute(httpRequest);

                // HTTP 200 alone is not enough: the body's statuscode must also be 200, and any
                // other value is reported as a request failure.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String strResult = EntityUtils.toString(httpResponse
                            .getEntity());
                    int statuscode = new JSONObject(strResult)
                            .getInt("statuscode");
                    if (statuscode == 200) {
                        // parseResponse fills adapter.response; if it stays null or there is no
                        // handler, nothing is posted and no failure is reported here.
                        LXmXMXoXbInterstitialAPIAdapter.parseResponse(adapter, strResult);

                        Handler handler = adapter.configInterface
                                .getHandler();
                        if (handler != null
                                && adapter.response != null) {
                            // 发送展示处理
                            String css = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
                            // An unknown type leaves webString as only the CSS header, and that
                            // header is still posted.
                            String webString = css;
                            switch (adapter.response.getType()) {
                            case 2:// 图片
                                // Example: a click URL of a?x=1&y=2 becomes href='a?x=1&amp;y=2',
                                // so quotes and ampersands cannot break the attribute.
                                webString = css
                                        + String.format(
                                                "<a href='%s'><img width='320' height='50' src='%s'></img></a>",
                                                htmlEncode(adapter.response
                                                        .getClickurl()),
                                                htmlEncode(adapter.response
                                                        .getImgurl()));
                                break;
                            case 3:// 纯文字
                                webString = css
                                        + String.format(
                                                "<a href='%s'><div style='width:320px;height:50px;'><p style='line-height:50px;text-align:center'>%s</p></div></a>",
                                                htmlEncode(adapter.response
                                                        .getClickurl()),
                                                htmlEncode(adapter.response.getTxt()));
                                break;
                            // "100%" is passed as an argument through %s, so String.format does
                            // not read the percent sign as a format specifier.
                            case 8:// 插屏
                                webString = css
                                        + String
                                                .format("<a href='%s'><img width='%s' height='%s' src='%s'></img></a>",
                                                        htmlEncode(adapter.response
                                                                .getClickurl()),
                                                        "100%", "100%",
                                                        htmlEncode(adapter.response
                                                                .getImgurl()));
                                break;
                            default:
                                break;
                            }
                            // The web view is loaded only inside the posted task, on the handler's
                            // thread.
                            handler.post(new LmMobLoadTask(adapter,
                                    webString));
                        }
                    } else {
                        L.e("AdsMOGO SDK",
                                "LmMob request statuscode:" + statuscode);
                        LXmXMXoXbInterstitialAPIAdapter.reportRequestFailure(adapter, false);
                    }
                } else {
                    L.e("AdsMOGO SDK",
                            "LmMob request StatusCode:"
                                    + httpResponse.getStatusLine()
                                            .getStatusCode());
                    LXmXMXoXbInterstitialAPIAdapter.reportRequestFailure(adapter, false);
                }
            }
        } catch (Exception e) {
            // Any exception in the request, the body read or the JSON parse reports a request
            // failure; a missing statuscode field counts as one.
            LXmXMXoXbInterstitialAPIAdapter.reportRequestFailure(adapter, false);
            L.e("AdsMOGO SDK", "LmMob request err:" + e);
        }
    }

    /**
     * Escapes with TextUtils.htmlEncode and passes null through as null, which String.format then
     * writes as the text "null".
     */
    private static String htmlEncode(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }
}
