/*
 * Handles the web view of an API ad. A finished page reports success through APIAdapter.sendResult
 * and at once schedules an ApiCountReporter with event type "1", the session id and the ad's sid.
 * Each navigation attempt is routed by the ad's link type instead of being loaded. Types 0, 1 and
 * unknown values open the navigated URL. Type 2 downloads an .apk linkUrl through UpdateService
 * and opens other links. Types 3 to 8 open linkUrl in the dialer, a video or audio player, a map,
 * an SMS or a mail composer.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.util.L;

final class LinkWebViewClient extends WebViewClient {
	private APIAdapter adapter;
	private LinkWebViewClient(APIAdapter parent){
		adapter=parent;
	}

	LinkWebViewClient(APIAdapter parent, byte marker){
		this(parent);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		APIAdapter.sendResult(adapter, true, view);
			// A delay of 0 ms runs the count report as soon as the shared scheduler can.
			APIAdapter.scheduler.schedule(new ApiCountReporter(
					adapter,"1",adapter.sessionId,adapter.apiAd.sid), 0,
					TimeUnit.MILLISECONDS);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Without an activity the switch is skipped but true is still returned, so the click is
		// ignored.
		if(adapter.activity!=null)
		switch (adapter.apiAd.getLinkType()) {
		case 0:
			// Types 0 and 1 pass the URL the page navigated to, not apiAd.linkUrl.
			APIAdapter.openClickLink(adapter, adapter.activity, url);
			break;
		case 1:
			APIAdapter.openClickLink(adapter, adapter.activity, url);
			break;

		case 2:
			// The .apk check ignores case, so App.APK matches; if starting the service throws, the
			// link opens through openClickLink instead.
			if (adapter.apiAd.linkUrl.toLowerCase().endsWith(".apk")) {
				try {
					Intent i = new Intent(adapter.activity,UpdateService.class);
					i.putExtra("mogo_title", "APK");
					i.putExtra("mogo_link", adapter.apiAd.linkUrl);		
					adapter.activity.startService(i);
					adapter.reportClick();
				} catch (Exception e) {
					APIAdapter.openClickLink(adapter, adapter.activity, adapter.apiAd.linkUrl);
				}
			} else {
				APIAdapter.openClickLink(adapter, adapter.activity, adapter.apiAd.linkUrl);
			}
			break;
		case 3:
			try {
			String tel = adapter.apiAd.linkUrl;
			if (adapter.apiAd.linkUrl.startsWith("tel")) {
				tel = adapter.apiAd.linkUrl.replace("/", "");
			}
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse(tel));
				adapter.activity.startActivity(intent);
				adapter.reportClick();
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "can't call");
				
			}
			}catch (Exception e) {
				L.w("AdsMOGO SDK", "API open call err:" + e);
			}
			break;
		case 4:
			try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(adapter.apiAd.linkUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri
					.parse(adapter.apiAd.linkUrl), "video/*");

			adapter.activity.startActivity(intent);
			adapter.reportClick();
			}catch(Exception e){
				L.w("AdsMOGO SDK", "API play video err:" + e);
			}
			break;
		case 5:
			try{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(adapter.apiAd.linkUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri
					.parse(adapter.apiAd.linkUrl), "audio/*");

			adapter.activity.startActivity(intent);
			adapter.reportClick();
			}catch(Exception e){
			L.w("AdsMOGO SDK", "API play audio err:" + e);
		}
			break;
		case 6:
			try{
			// Types 6 to 8 pass linkUrl to the system unchanged, so the URI's own scheme decides
			// which app opens it.
			Uri mapUrl = Uri.parse(adapter.apiAd.linkUrl);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUrl);
			adapter.activity.startActivity(mapIntent);
			adapter.reportClick();
			}catch(Exception e){
				L.w("AdsMOGO SDK", "API open map err:" + e);
			}
			break;
		case 7:
			try{
			Uri smsUri = Uri.parse(adapter.apiAd.linkUrl);
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
			adapter.activity.startActivity(smsIntent);
			adapter.reportClick();
			}catch(Exception e){
				L.w("AdsMOGO SDK", "API send message err:" + e);
			}
			break;
		case 8:
			try{
			Uri mailUri = Uri.parse(adapter.apiAd.linkUrl);
			Intent mailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);
			adapter.activity.startActivity(mailIntent);
			adapter.reportClick();
			}catch(Exception e){
				L.w("AdsMOGO SDK", "API send mail err:" + e);
			}
			break;

		default:
			APIAdapter.openClickLink(adapter, adapter.activity, url);
			break;
		}

		// True on every path, so the web view never loads the navigated URL itself.
		return true;
	}
}
