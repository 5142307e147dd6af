/*
 * Runs one server-to-server ad request: it builds the request URL, fetches the response, parses it
 * into adapter.entity and then chooses how to show the result. An empty URL, an empty response or
 * a parse failure each end in finishRequest(false, null, false). A parsed entity with a non-empty
 * network list posts NotifyRunnable to the config handler, so showSdkAd runs there; a null or
 * empty list calls showApiAd directly.
 */
package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.text.TextUtils;

import renn.miniram.friendlay.util.L;

/**
 * RequestAdRunnable 请求广告
 * 
 * 
 */
final class RequestAdRunnable implements Runnable {

    private FriendlayS2sAdapter adapter;

    RequestAdRunnable(FriendlayS2sAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        String requestUrl = adapter.buildRequestUrl();
        L.e("AdsMOGO SDK", "自动优化 请求地址:" + requestUrl + "," + adapter.hashCode());
        if (TextUtils.isEmpty(requestUrl)) {
            adapter.finishRequest(false, null, false);
        } else {
            String rsp = adapter.requestHtml(requestUrl);
            if (TextUtils.isEmpty(rsp)) {
                L.e("AdsMOGO SDK", "S2s httpRequesGetHtml is null");
                adapter.finishRequest(false, null, false);
            } else {
                try {
                    // entity is shared state that later steps read, such as the click signature in
                    // ClickReportThread, so a parse error resets it to null instead of leaving an
                    // older value.
                    adapter.entity = adapter.parseS2sXml(rsp);
                } catch (Exception e) {
                    adapter.entity = null;
                    L.e("AdsMOGO SDK", "parseS2sXml err:" + e);
                    e.printStackTrace();
                }
                if (adapter.entity == null) {
                    L.e("AdsMOGO SDK", " S2sEntity is null");
                    adapter.finishRequest(false, null, false);
                } else if (adapter.entity.getNetworks() != null) {
                    if (adapter.entity.getNetworks().size() > 0) {
                        if (adapter.configInterface != null) {
                            // If configInterface or its handler is null, nothing is posted and
                            // this run ends without calling finishRequest.
                            Handler handler = adapter.configInterface.getHandler();
                            if (handler != null) {
                                handler.post(new NotifyRunnable(adapter));
                            }
                        }
                    } else {
                        adapter.showApiAd();
                    }
                } else {
                    adapter.showApiAd();
                }
            }
        }
    }
}
