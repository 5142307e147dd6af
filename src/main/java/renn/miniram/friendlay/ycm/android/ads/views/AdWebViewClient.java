/*
 * Drives the AdWebView's page lifecycle and link handling. When a page finishes loading in an
 * MRAID-enabled view, it pushes placement type, device features, sizes, expand defaults, position
 * and state into the view's mraidInterface, then fires the ready and viewable events. The load
 * listeners are notified only on the first finished page, which isLoaded tracks. Mail, SMS and
 * phone links become intents, and every other URL is loaded back into the same web view.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.MailTo;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class AdWebViewClient extends WebViewClient {
	
	private AdWebView webView;

	AdWebViewClient(AdWebView webView){
		this.webView = webView;
	}
	
	@Override
	public final void onPageFinished(WebView webview, String url) {
		if (webView.supportMraid) {

			webView.mraidInterface.setPlacementType(webView.adPlacementType);
			webView.mraidInterface.setDeviceFeatures();

			// Enable hardware acceleration when inline video is supported
			if (webView.mraidInterface.getDeviceFeatures().isSupported(EnumUtil.FEATURES.inlineVideo)) {
				if (webView.context instanceof Activity) {
					((Activity) webView.context).getWindow().setFlags( WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				} else {
					LogUtil.addLog("onPageFinished Video support enabled, but context is not an activity, so cannot adjust web view window properties for hardware acceleration");
				}
			}

			// The rectangle stays all zeros when the context is not an Activity, so the height
			// below is then the full display height.
			Rect rectgle = new Rect();
			if (webView.context instanceof Activity) {
				Window window = ((Activity) webView.context).getWindow();

				window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

			}
			int screenwidth = webView.metrics.widthPixels;

			// 屏幕高度(状态条的高度可以由(mRect.top)获得，
			// 而活动的空间区域，也就是机器高度是由其中的(mRect.bottom-mRect.top)决定)，所以这里需要根据的实际情况进行修正
			int screenheight = webView.metrics.heightPixels - rectgle.top;
			// The three expand values are set only after setExpandProperties was called, as for
			// the expanded creative. Integer.valueOf throws NumberFormatException if either size
			// is not a decimal integer.
			if (webView.expandWidth != null && webView.expandHeight != null && webView.expandUseCustomClose != null) {
				webView.mraidInterface.setDefaultExpandProperties(Integer.valueOf(webView.expandWidth), Integer.valueOf(webView.expandHeight), webView.expandUseCustomClose);
			} else {
				webView.mraidInterface.setDefaultExpandProperties(screenwidth, screenheight, "false");

			}

			// Set the screen and max size, then the default and current position
			webView.mraidInterface.setScreenSize(screenwidth, screenheight);
			webView.mraidInterface.setMaxSize(screenwidth, screenheight);
			int width = webView.getWidth();
			int height = webView.getHeight();
			int[] linearCoords = { 0, 0 };
			webView.getLocationOnScreen(linearCoords);

			int xx = linearCoords[0];

			int yy = linearCoords[1];

			webView.mraidInterface.setDefaultPosition(xx, yy, width, height);
			webView.mraidInterface.setCurrentPosition(xx, yy, width, height);

			// A view with otherWebLoadedListener set is treated as the expanded creative, so it
			// starts in the expanded state instead of the default one.
			if (webView.otherWebLoadedListener == null) {
				webView.mraidInterface.setState(EnumUtil.STATES.DEFAULT);
			} else {
				webView.mraidInterface.setState(EnumUtil.STATES.expanded);
			}

			// 因为只有在webview加载JS完毕之后之行readyevent事件 这样mraid才能正常调用
			webView.mraidInterface.fireReadyEvent();
			webView.mraidInterface.setViewable(true);
			webView.mraidInterface.fireViewableChangeEvent(true);
		}
		
		// Later page loads, such as links reloaded through shouldOverrideUrlLoading, rerun the
		// MRAID setup above but do not notify the listeners again.
		if (!webView.isLoaded) {

			if(webView.mAdWebLoadedListener !=null){
				webView.mAdWebLoadedListener.onWebViewLoadFinished();
			}

			if(webView.otherWebLoadedListener!=null)
			{
				webView.otherWebLoadedListener.onWebViewLoadFinished();
			}

			webView.isLoaded = true;
		}
		LogUtil.addLog("Banner webview onPageFinish");
	}

	@Override
	public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		LogUtil.addLog("onPageStarted issupportMraid = "+webView.supportMraid);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView webview, String url) {
		// Handle mailto, sms and tel links; load everything else in the web view
		final String rawUrl = url;
		try {
			url = URLDecoder.decode(url, "UTF-8");
			Uri uri = Uri.parse(url);

			// getScheme returns null for a URL without a scheme, and the resulting
			// NullPointerException falls to the outer catch, which loads the raw URL.
			if (uri.getScheme().equalsIgnoreCase("mailto")) {
				MailTo mt = MailTo.parse(url);
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");

				i.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { mt.getTo() });
				i.putExtra(android.content.Intent.EXTRA_SUBJECT,
						mt.getSubject());
				i.putExtra(android.content.Intent.EXTRA_CC, mt.getCc());
				i.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
				webView.context.startActivity(i);
			} else if (uri.getScheme().equalsIgnoreCase("sms")) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setType("vnd.android-dir/mms-sms");
					String smsnumber = "";
					if (url.indexOf("?") > 0) {
						// Characters 0 to 3 are the "sms:" prefix. For sms:12345?body=hi the
						// number is 12345, and the body, which is everything after the first '=',
						// is hi.
						smsnumber = url.substring(4, url.indexOf("?"));

					} else {
						smsnumber = url.substring(4);
					}
					String smsbody = "";
					if (url.indexOf("=") > 0) {
						smsbody = url.substring(url.indexOf("=") + 1);
					}
					i.putExtra("address", smsnumber);
					i.putExtra("sms_body", smsbody);
					webView.context.startActivity(i);
				} catch (Exception e) {
					// If the MMS-SMS intent cannot be started, the plain URI is handed to whatever
					// app views it.
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					webView.context.startActivity(i);
				}
			} else if (uri.getScheme().equalsIgnoreCase("tel")) {
				// ACTION_DIAL opens the dialer with the number filled in but places no call.
				Intent i = new Intent(Intent.ACTION_DIAL);
				i.setData(uri);
				webView.context.startActivity(i);
			} else {
				webview.loadUrl(rawUrl);
			}
		} catch (Exception e) {
			webview.loadUrl(rawUrl);
		}

		// Always true, so the WebView never navigates by itself; ordinary URLs were loaded
		// explicitly above.
		return true;
	}
}
