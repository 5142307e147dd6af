/*
 * Runnable that requests a click-log URL through the interstitial adapter's fetchUrl and writes a
 * debug log with that URL and the response.
 */
package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.util.L;

final class BaiDuClickLogTask implements Runnable {
    private String clickLogUrl;
    private BaiDuInterstitialApiAdapter adapter;

    BaiDuClickLogTask(BaiDuInterstitialApiAdapter adapter, String clickLogUrl) {
        this.adapter = adapter;
        this.clickLogUrl = clickLogUrl;
    }

    @Override
    public final void run() {
        String recStr = adapter.fetchUrl(clickLogUrl);
        // A null response is skipped silently, and nothing is retried.
        if (recStr != null) {
            L.d("AdsMOGO SDK", "BaiDuApiAdapter load Clklogurl:" + clickLogUrl + ","
                    + recStr);
        }
    }
}
