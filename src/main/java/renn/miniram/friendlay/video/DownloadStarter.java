/*
 * Turns a download started inside FriendlayWebView into a request to UpdateService and then closes
 * the page. The listener keeps only the web view passed to its constructor and reads that view's
 * four link and package fields. After the service is started, the splash close callback fires when
 * the page belongs to a splash, and then the page finishes.
 */
package renn.miniram.friendlay.video;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.splash.FriendlaySplash;

final class DownloadStarter implements DownloadListener {
	private FriendlayWebView webView;

	DownloadStarter(FriendlayWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long l) {
		Intent innerIntent = new Intent(this.webView, UpdateService.class);
		innerIntent.putExtra("mogo_title", "APK");
		innerIntent.putExtra("mogo_link", url);
		// Either all four extras are sent or none. One non-empty field is enough, so the other
		// three may be sent empty or null.
		if ((!TextUtils.isEmpty(this.webView.downloadUrl))
				|| (!TextUtils.isEmpty(this.webView.impressionUrl))
				|| (!TextUtils.isEmpty(this.webView.redirectUrl))
				|| (!TextUtils.isEmpty(this.webView.packageName))) {
			innerIntent.putExtra("durl", this.webView.downloadUrl);
			innerIntent.putExtra("iurl", this.webView.impressionUrl);
			innerIntent.putExtra("rurl", this.webView.redirectUrl);
			innerIntent.putExtra("pkg", this.webView.packageName);
		}
		this.webView.startService(innerIntent);
		if ((FriendlaySplash.splashListener != null) && (this.webView.isSplash)) {
			FriendlaySplash.splashListener.onSplashClose();
		}
		this.webView.finish();
	}
}
