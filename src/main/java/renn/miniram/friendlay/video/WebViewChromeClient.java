/*
 * Chrome client for the ad web view that turns page events into UI on the FriendlayWebView
 * activity: the title, modal alert and geolocation dialogs, progress and navigation buttons, and
 * full-screen custom views. The custom-view callbacks keep customView, customViewContainer and
 * customViewCallback on the view in step. adWebView is hidden while a custom view is shown and
 * made visible again on hide.
 */
package renn.miniram.friendlay.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient extends WebChromeClient {
	private FriendlayWebView webView;

	WebViewChromeClient(FriendlayWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onReceivedTitle(WebView webView, String title) {
		this.webView.setTitle(title);
	}

	@Override
	public final boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
		// A non-cancelable dialog plus the true return keeps the script's alert pending until the
		// single button confirms it.
		AlertDialog.Builder builder = new AlertDialog
			.Builder(this.webView)
			.setTitle(message)
			.setPositiveButton("确定", new JsResultClickListener(this, result));
		builder.setCancelable(false);
		builder.create();
		builder.show();

		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress > 0) {
			webView.progressBar.setProgress(newProgress);

			if (newProgress < 100) {
				if (!webView.videoStarted) {
					this.webView.showStopButton();
				}
			} else {
				// Unlike ProgressChromeClient, a finished load here refreshes the ad navigation
				// buttons.
				this.webView.refreshAdNavButtons();
			}
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		webView.adWebView.setVisibility(View.GONE);

		// Only one custom view is shown at a time; a second request is dismissed at once through
		// its own callback.
		if (this.webView.customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		this.webView.customViewContainer.addView(view);
		this.webView.customView = view;
		this.webView.customViewCallback = callback;
		this.webView.customViewContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onHideCustomView() {
		// Returns early when nothing is showing, so customViewCallback is only used after a show
		// has stored it.
		if (this.webView.customView == null) {
			return;
		}

		this.webView.customView.setVisibility(View.GONE);
		this.webView.customViewContainer.removeView(this.webView.customView);
		this.webView.customView = null;
		this.webView.customViewContainer.setVisibility(View.GONE);
		// The callback runs after the view is detached, which tells the page that full-screen mode
		// has ended.
		this.webView.customViewCallback.onCustomViewHidden();

		this.webView.adWebView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		new AlertDialog.Builder(this.webView)
			.setMessage("是否允许 " + origin + " 获取您的位置信息？")
			.setPositiveButton("允许", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The last argument is false, so the choice is not retained and the prompt
					// appears again on the next request.
					callback.invoke(origin, true, false);
				}
			})
			.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			})
			.setCancelable(false)
			.show();
	}

	@Override
	public final Bitmap getDefaultVideoPoster() {
		return super.getDefaultVideoPoster();
	}

	@Override
	public final View getVideoLoadingProgressView() {
		return super.getVideoLoadingProgressView();
	}
}
