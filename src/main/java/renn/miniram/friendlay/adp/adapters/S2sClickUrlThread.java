/*
 * Background thread that sends a GET to the adapter's click URL with two headers, a fixed AuthKey
 * and an MD5 Signature, and logs the status code that comes back.
 */
package renn.miniram.friendlay.adp.adapters;

import java.util.HashMap;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.encryption.MD5;
import renn.miniram.friendlay.util.L;

/**
 * 功能描述   发送S2S点击校对地址 
 */
final class S2sClickUrlThread extends Thread {

    private FriendlayItlAdapter adapter;

    S2sClickUrlThread(FriendlayItlAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        // 获取自动优化点击地址
        String clickUrl = adapter.getClickUrl();
        L.e("AdsMOGO SDK", "\u81ea\u52a8\u4f18\u5316\u70b9\u51fb\u5730\u5740\uff1a" + clickUrl);
        L.v("AdsMOGO SDK", "s2s click url:" + clickUrl);
        
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("AuthKey", "AUTH_KEY_PLACEHOLDER");
        // The signature is the MD5 of a plain concatenation of "322", appId, the ration type, the
        // s2s sid, rationKey and macId, with no separators, so changing the order or any field
        // changes it.
        heads.put("Signature", MD5.MD5Encode("322" + adapter.appId
                + adapter.getRation().type + adapter.s2sEntity.getSid()
                + adapter.rationKey + adapter.macId));
        // The status code is only logged; a failed request does not retry and does not report to
        // the adapter.
        int code = new FriendlayNetWorkHelper().getStatusCodeByGetType(clickUrl,
                heads);
        L.v("AdsMOGO SDK", "s2s send StatusCode:" + code);
    }

}
