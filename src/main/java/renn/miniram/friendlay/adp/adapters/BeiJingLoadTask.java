/*
 * Runnable that passes its stored url string to the adapter's loadAdWebView when run.
 */
package renn.miniram.friendlay.adp.adapters;

final class BeiJingLoadTask implements Runnable {
    private BeiJingMobileApiAdapter adapter;
    private String url;

    public BeiJingLoadTask(BeiJingMobileApiAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public final void run() {
        adapter.loadAdWebView(url);
    }
}
