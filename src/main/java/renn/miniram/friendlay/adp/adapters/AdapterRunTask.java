package renn.miniram.friendlay.adp.adapters;

final class AdapterRunTask implements Runnable {
    AdapterRunTask(BaiDuInterstitialApiAdapter paramBaiduAdapter)
    {
        BaiDuInterstitialApiAdapter = paramBaiduAdapter;
    }

    @Override
    public final void run()
    {
        BaiDuInterstitialApiAdapter.access$3400(BaiDuInterstitialApiAdapter, BaiDuInterstitialApiAdapter.adView);
    }
    
    private BaiDuInterstitialApiAdapter BaiDuInterstitialApiAdapter;
}
