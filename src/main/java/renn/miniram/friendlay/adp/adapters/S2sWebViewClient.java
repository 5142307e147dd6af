package renn.miniram.friendlay.adp.adapters;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the S2s banner. A plain page (adsmogoJsState 0) is the ad once it has finished
 * loading; a page with the bridge script signals its load itself through the "?action=load" URL.
 * Either way the ad is shown and its impression URLs pinged once. Any other URL is the user's
 * click and goes to openLanding.
 */
final class S2sWebViewClient extends WebViewClient {
	private final FriendlayS2sAdapter adapter;
	private boolean shown;

	S2sWebViewClient(FriendlayS2sAdapter adapter) {
		this.adapter = adapter;
	}

	private void show(WebView view) {
		if (shown) {
			return;
		}
		shown = true;
		adapter.finishRequest(true, view, false);
		if (adapter.entity != null && adapter.entity.getImp_url() != null) {
			new ImpressionReportThread(adapter, adapter.entity.getImp_url()).start();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (adapter.adsmogoJsState == 0) {
			show(view);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (TextUtils.isEmpty(url)) {
			return true;
		}
		if (url.startsWith(String.format(adapter.rmScriptFormat, "adsmogo", "www", "adsmogo") + "?action=load")) {
			show(view);
		} else {
			adapter.openLanding(url);
		}
		return true;
	}
}
