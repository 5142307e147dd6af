/*
 * Wraps the adapter's startRequestInterstitialAd call as a Runnable so that it runs on whatever
 * thread executes this task.
 */
package renn.miniram.friendlay.adp.adapters;

final class BaiduInterstitialTask implements Runnable {
    private BaiDuInterstitialApiAdapter adapter;

    BaiduInterstitialTask(BaiDuInterstitialApiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.startRequestInterstitialAd();
    }
}
