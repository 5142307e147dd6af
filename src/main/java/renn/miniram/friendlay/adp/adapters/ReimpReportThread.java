/*
 * Sends an impression report on a background thread: it builds the URL through the adapter's
 * getReImUrl and only logs the returned status code.
 */
package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

/**
 * ReimpReportThread 用于上报展示
 * 
 * 
 */
final class ReimpReportThread extends Thread {
    private FriendlayS2sAdapter adapter;
    private boolean show;
    private String adUrl;

    ReimpReportThread(FriendlayS2sAdapter adapter, boolean show, String adUrl) {
        super();
        this.adapter = adapter;
        this.show = show;
        this.adUrl = adUrl;
    }

    @Override
    public final void run() {
        // The show flag is passed as 1 when true and 0 when false, together with the ad URL; for
        // example, show=true gives getReImUrl(1, adUrl).
        String reimpUrl = adapter.getReImUrl(show ? 1 : 0, adUrl);
        L.e("AdsMOGO SDK", "自动优化 展示地址:" + adapter + "," + reimpUrl);
        L.i("AdsMOGO SDK", "s2s reimpUrl:" + reimpUrl);
        int statusCode = new FriendlayNetWorkHelper().getStatusCodeByGetType(reimpUrl);
        L.i("AdsMOGO SDK", "s2s reimp statusCode:" + statusCode);
    }
}
