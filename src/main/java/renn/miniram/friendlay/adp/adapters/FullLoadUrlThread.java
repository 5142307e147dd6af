/*
 * Background thread that sends a GET to each URL in the list it was given and logs the status code
 * that comes back. Each request has its own try, so a failure on one URL is logged and the loop
 * goes on to the next.
 */
package renn.miniram.friendlay.adp.adapters;

import java.util.ArrayList;
import java.util.Iterator;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

/**
 * 功能描述 发送上报地址集合
 * 
 */
final class FullLoadUrlThread extends Thread {

    private ArrayList urls;

    public FullLoadUrlThread(FriendlayItlAdapter adapter, ArrayList urls) {
        this.urls = urls;
    }

    public void run() {
        // A null or empty list makes run return at once without any request.
        if (urls != null && urls.size() > 0) {
            for (Iterator<String> iterator = urls.iterator(); iterator
                    .hasNext();) {
                String url = iterator.next();
                try {
                    // A new FriendlayNetWorkHelper is created for each URL.
                    int statusCode = new FriendlayNetWorkHelper()
                            .getStatusCodeByGetType(url);
                    L.i("AdsMOGO SDK",
                            "full LoadUrl StatusCode:" + statusCode);
                } catch (Exception e) {
                    L.e("AdsMOGO SDK",
                            "s2s full load err:" + e);
                }
            }
        }
    }

}
