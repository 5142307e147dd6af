/*
 * Runs on a scheduler thread or handler and simply hands the adapter's own adView back to
 * BaiDuInterstitialApiAdapter.renderAd.
 */
package renn.miniram.friendlay.adp.adapters;

final class AdapterRunTask implements Runnable {
    AdapterRunTask(BaiDuInterstitialApiAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void run()
    {
        BaiDuInterstitialApiAdapter.renderAd(adapter, adapter.adView);
    }
    
    private BaiDuInterstitialApiAdapter adapter;
}
