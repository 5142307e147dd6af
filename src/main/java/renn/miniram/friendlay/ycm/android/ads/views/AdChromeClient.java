/*
 * Answers the web view's geolocation prompts and JavaScript alerts with native dialogs built on
 * the owning AdWebView's context. The permission prompt shows an allow or deny dialog whose
 * buttons pass the answer back to the WebView callback. Alert dialogs hand their JsResult to
 * JsResultConfirmListener, so the page's script resumes once the user taps OK.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Asks the user to answer geolocation prompts and shows JavaScript alerts for the AdWebView
 */
final class AdChromeClient extends WebChromeClient {

	private AdWebView webView;

	AdChromeClient(AdWebView webView){
		this.webView = webView;
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(
			final String origin,
			final GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(webView.context)
			.setMessage("是否允许 " + origin + " 获取您的位置信息？")
			.setPositiveButton("允许", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			})
			.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			});
			// Not cancelable, so the dialog closes only through a button and the callback always
			// gets an answer.
			builder.setCancelable(false);
			builder.show();
		} catch (RuntimeException e) {
			// When building or showing the dialog fails, the origin is denied and the choice is
			// not remembered.
			callback.invoke(origin, false, false);
		}
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.context)
		.setTitle(message)
		.setPositiveButton("确定",
				new JsResultConfirmListener(this,result));
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// True tells the WebView the alert is handled here, and the page's script waits until OK
		// confirms the result.
		return true;
	}
}
