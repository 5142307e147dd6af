/*
 * Reports success when the ad page finishes loading and, if ad data exists, starts a BeaconThread.
 * shouldOverrideUrlLoading returns true, so links inside the ad page never navigate the web view.
 */
package renn.miniram.friendlay.adp.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ApiWebViewClient extends WebViewClient {
	final AXdXwXoApiAdapter adapter;
	private ApiWebViewClient (AXdXwXoApiAdapter parent){
		adapter=parent;
	}

	ApiWebViewClient (AXdXwXoApiAdapter parent, byte marker){
		this(parent);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		adapter.notifyResult(true, view);
		if (adapter.adData != null) {
			new BeaconThread(this).start();
		}
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}

}
