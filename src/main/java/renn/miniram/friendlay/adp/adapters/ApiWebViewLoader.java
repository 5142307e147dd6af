/*
 * Builds the ad web view from the adapter's ad data. Without an activity it does nothing. Without
 * ad data or an ad URL it reports failure. Otherwise it creates a WebView and attaches
 * ApiWebViewClient for load results and link handling. It then enables JavaScript, loads the URL,
 * and installs ApiTouchListener so that touches on the page are reported as clicks.
 */
package renn.miniram.friendlay.adp.adapters;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import renn.miniram.friendlay.util.L;

final class ApiWebViewLoader implements Runnable{
	final AXdXwXoApiAdapter adapter;
	private ApiWebViewLoader (AXdXwXoApiAdapter parent){
		adapter=parent;
	}

	ApiWebViewLoader (AXdXwXoApiAdapter parent, byte marker){
		this(parent);
	}

	@Override
	public void run() {
		if (adapter.activity != null) {
			if (adapter.adData == null) {
				L.e("AdsMOGO SDK",
						"axdxwxo fail : axdxwxo is null");
				adapter.notifyResult(false, null);
			} else {
				String axdxwxoUrl = adapter.adData.getAdurl();
				if (TextUtils.isEmpty(axdxwxoUrl)) {
					L.e("AdsMOGO SDK",
							"axdxwxo fail : Adurl is null");
					adapter.notifyResult(false, null);
				} else {
					// The new view replaces whatever was stored in adapter.webView, so later code
					// uses this instance.
					adapter.webView = new WebView(adapter.activity);
					adapter.webView
							.setWebViewClient(new ApiWebViewClient(adapter, (byte) 0));
					adapter.webView.getSettings().setJavaScriptEnabled(true);
					adapter.webView.loadUrl(axdxwxoUrl);
					WebSettings webSettings = adapter.webView.getSettings();
					webSettings.setDefaultTextEncodingName("UTF-8");
					adapter.webView.setHorizontalScrollBarEnabled(false);
					adapter.webView.setVerticalScrollBarEnabled(false);
					adapter.webView.setOnTouchListener(new ApiTouchListener(this));
				}
			}
		}
	}
}
