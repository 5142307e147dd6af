/*
 * Reports an ad click on a background thread. It reads the click URL from the adapter, sends a GET
 * with an AuthKey header and an MD5 Signature header, and only logs the returned status code.
 */
package renn.miniram.friendlay.adp.adapters;

import java.util.HashMap;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.encryption.MD5;
import renn.miniram.friendlay.util.L;

/**
 * ClickReportThread 用于上报点击
 * 
 * 
 */
final class ClickReportThread extends Thread {
    private FriendlayS2sAdapter adapter;

    ClickReportThread(FriendlayS2sAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        String clickUrl = adapter.getClickUrl();
        L.e("AdsMOGO SDK", "自动优化 点击地址:" + clickUrl + "," + adapter.hashCode());
        L.v("AdsMOGO SDK", "s2s click url:" + clickUrl);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("AuthKey", "YOUR_AUTH_KEY");
        // The signature is the MD5 of a plain concatenation of a fixed prefix, app id, ration
        // type, entity sid, ad key and mac id, so adapter.entity must be set before this thread
        // starts.
        headers.put("Signature", MD5.MD5Encode(
                "322" + adapter.appId + adapter.getRation().type + adapter.entity.getSid()
                        + adapter.adKey + adapter.macId));
        int statusCode = new FriendlayNetWorkHelper().getStatusCodeByGetType(clickUrl, headers);
        L.v("AdsMOGO SDK", "s2s send StatusCode:" + statusCode);
    }
}
