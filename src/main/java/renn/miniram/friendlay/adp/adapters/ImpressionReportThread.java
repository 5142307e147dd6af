/*
 * Requests each impression callback URL in list order on a single background thread and logs each
 * status code.
 */
package renn.miniram.friendlay.adp.adapters;

import java.util.ArrayList;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

/**
 * ImpressionReportThread 依次请求回调地址
 * 
 * 
 */
final class ImpressionReportThread extends Thread {

    private ArrayList<String> urls;

    public ImpressionReportThread(FriendlayS2sAdapter adapter, ArrayList<String> urls) {
        this.urls = urls;
    }

    @Override
    public final void run() {
        if (urls != null && urls.size() > 0) {
            // Each URL has its own try block, so a failed request is logged and the remaining URLs
            // are still requested; a null or empty list does nothing.
            for (String loadUrl : urls) {
                try {
                    int statusCode = new FriendlayNetWorkHelper().getStatusCodeByGetType(loadUrl);
                    L.i("AdsMOGO SDK", "LoadUrl StatusCode:" + statusCode);
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "s2s banner LoadUrlThread err:" + e);
                }
            }
        }
    }
}
