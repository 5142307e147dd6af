/*
 * Handles page-load events for the ad web view. When a page finishes, it marks adWebView as loaded
 * and tells the page's script that it runs on Android. Every link is routed here: HTTP and HTTPS
 * links reload in the same view with a Referer header. mailto, sms, tel and any other scheme
 * become intents started from FriendlayWebView.
 */
package renn.miniram.friendlay.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

final class PageWebViewClient extends WebViewClient {

	private FriendlayWebView webView;

	PageWebViewClient(FriendlayWebView view) {
		this.webView = view;
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);

		if (this.webView.adWebView != null) {
			this.webView.adWebView.setLoaded(true);
		}

		if (this.webView.adWebView != null) {
			// The script fires only when the page defines sdkDeviceInfo, so pages without that
			// object are left untouched.
			String jsInit = "javascript:if(typeof sdkDeviceInfo != 'undefined'){sdkDeviceInfo.fireEvent('notice', {'action':'setDisplay','display':'android'});}";
			this.webView.adWebView.loadUrl(jsInit);
		}
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		System.out.println("Alex Doe  Test  shouldOverrideUrlLoading  ");
		try {
			Uri uri = Uri.parse(url);
			if (url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://")) {
				Map<String, String> extraHeaders = new HashMap<String, String>();

				// The Referer is the page currently shown. It is omitted when getUrl is null, as
				// on a first load.
				if (webView.getUrl() != null) {
					extraHeaders.put("Referer", webView.getUrl());
				}

				webView.loadUrl(url, extraHeaders);
			} else if (uri.getScheme().equalsIgnoreCase("mailto")) {
				// The URL is decoded first so an encoded subject and body read as plain text. The
				// To address is wrapped in an array because EXTRA_EMAIL takes one.
				MailTo mailTo = MailTo.parse(URLDecoder.decode(url, "utf-8"));

				Intent intent = new Intent(Intent.ACTION_SEND);

				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
					mailTo.getTo()
				});
				intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
				intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
				intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());

				this.webView.startActivity(intent);
			} else if (uri.getScheme().equalsIgnoreCase("sms")) {
				try {
					String smsSchemeUrl = URLDecoder.decode(url, "utf-8");

					Intent smsIntent = new Intent(Intent.ACTION_VIEW);
					smsIntent.setType("vnd.android-dir/mms-sms");

					String address = null;
					if (smsSchemeUrl.indexOf("?") > 0) {
						// Index 4 skips 'sms:'. For example, 'sms:123?body=hi' gives address '123'
						// and, from the first '=', the body 'hi'.
						address = smsSchemeUrl.substring(4, smsSchemeUrl.indexOf("?"));
					} else {
						address = smsSchemeUrl.substring(4);
					}
					String smsBody = "";
					if (smsSchemeUrl.indexOf("=") > 0) {
						smsBody = smsSchemeUrl.substring(smsSchemeUrl.indexOf("=") + 1);
					}
					smsIntent.putExtra("address", address);
					smsIntent.putExtra("sms_body", smsBody);

					this.webView.startActivity(smsIntent);
				} catch (Exception e) {
					// If building the SMS intent fails, the raw URI is passed to whichever app
					// claims it.
					Intent view = new Intent(Intent.ACTION_VIEW, uri);
					view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.webView.startActivity(view);
				}
			} else if (uri.getScheme().equalsIgnoreCase("tel")) {
				// ACTION_DIAL only fills in the dialer; the user still has to place the call.
				Intent smsIntent = new Intent(Intent.ACTION_DIAL);
				smsIntent.setData(uri);
				this.webView.startActivity(smsIntent);
			} else {
				Intent view = new Intent(Intent.ACTION_VIEW, uri);
				view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.webView.startActivity(view);
			}
		} catch (Exception e) {
		}

		// Always returns true, so the WebView never navigates on its own. HTTP links are loaded
		// through the explicit loadUrl above, and any exception is swallowed.
		return true;
	}
}
