/*
 * Handles the web view that shows an ad. A finished page reports success and queues an impression
 * event, and a navigation attempt queues a click event and then acts on the ad data's click type
 * instead of loading the URL. Type 1 opens the click content in the in-app browser, 2 downloads an
 * APK through UpdateService (optionally after a confirmation dialog), 3 opens the dialer and 4
 * opens an SMS composer. Both events run as AduuEventSender tasks on the ration's scheduler.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

final class AduuWebViewClient extends WebViewClient {
	final AXdXuXuAdapter adapter;
	private AduuWebViewClient(AXdXuXuAdapter parent){
		adapter=parent;
	}

	AduuWebViewClient(AXdXuXuAdapter parent, byte marker){
		this(parent);
	}
	
	@Override
	public void onPageFinished(WebView webView, String url) {
		// Success and the impression are reported only when ad data, ration and scheduler all
		// exist; otherwise the finished page reports nothing.
		if(adapter.adData != null && adapter.ration!=null){
			ScheduledTaskExecutor scheduler = adapter.ration.getScheduler();
			if(scheduler!=null){
				adapter.notifyResult(true, webView);
				scheduler.execute(new AduuEventSender(adapter,"1"));
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The click event is queued before the click type is read, so it is sent even when the
		// content is empty or the type is not one of 1 to 4.
		ScheduledTaskExecutor scheduler = adapter.ration.getScheduler();
		if (scheduler != null) {
			scheduler.execute(new AduuEventSender(adapter,"2"));
		}
		if (adapter.adData != null){
		String clickContent = adapter.adData.getClickcontent();
		String clickType = adapter.adData.getClicktype();
		if (!TextUtils.isEmpty(clickType) && !TextUtils.isEmpty(clickContent) && adapter.context!=null) {
			if (clickType.equals("1")) {
				SendClickSingleton
						.getInstance();
				// This client's string form keys the adapter in the shared click map and is passed
				// to the browser activity as sendClickSingleton.
				String key = this.toString();
				try {
					SendClickSingleton
							.getMap()
							.put(key, adapter);
					Intent i = new Intent(adapter.context,FriendlayWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", clickContent);
					bundle.putString("sendClickSingleton", key);
					i.putExtras(bundle);
					adapter.context.startActivity(i);
				} catch (Exception e) {
					// On failure the map entry is dropped, the content opens through a generic
					// view intent, and the click is reported here.
					SendClickSingleton
							.getMap()
							.remove(key);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri itemUrl = Uri.parse(clickContent);
					intent.setData(itemUrl);
					adapter.context.startActivity(intent);
					adapter.notifyClick();
				}
			} else if (clickType.equals("2")) {
				// With the dialog enabled, the download and the click report happen only in
				// ConfirmDownloadListener when the user confirms; cancelling only closes the
				// dialog.
				if (adapter.ration.getDownloadIsShowDialog()) {
					String titleText = "";
					String messageText = "";
					String negativeBtnText = "";
					String positiveBtnText = "";
					// Dialog text is Chinese when the user's country code is cn, ignoring case,
					// and English otherwise.
					if (adapter.userInfo.getCountryCode().equalsIgnoreCase("cn")) {
						titleText = "提示";
						messageText = "确定要下载吗?";
						negativeBtnText = "取消";
						positiveBtnText = "确认";
					} else {
						titleText = "Message";
						messageText = "Are you sure you want to download?";
						negativeBtnText = "Cancel";
						positiveBtnText = "OK";
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
					builder.setMessage(messageText).setTitle(titleText)
					.setPositiveButton(positiveBtnText, new ConfirmDownloadListener(this,clickContent))
					.setNegativeButton(negativeBtnText, new CancelDownloadListener(this));
					builder.create();
					builder.show();
				} else {
					// Any exception in this block, including one from reading appKeys[0], falls
					// back to opening the content through a view intent.
					try {
						Intent i = new Intent(adapter.context,UpdateService.class);
						i.putExtra("mogo_title", "APK");
						i.putExtra("mogo_link", clickContent);
						i.putExtra("isAduu", true);
						i.putExtra("uuid", adapter.appKeys[0]);
						i.putExtra("reqid", adapter.adData.getReqid());
						i.putExtra("adid", adapter.adData.getAdid());
						adapter.context.startService(i);
					} catch (Exception e) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri itemUrl = Uri.parse(clickContent);
						intent.setData(itemUrl);
						adapter.context.startActivity(intent);
					}
					// The click is reported whether the service or the fallback viewer was
					// started.
					adapter.notifyClick();
				}
			} else if (clickType.equals("3")) {
				try{
				// The content is a bare number; the tel: prefix is added here, and ACTION_DIAL
				// only fills in the dialer without placing the call.
				Intent callIntent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:" + clickContent));

				callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adapter.context.startActivity(callIntent);
				adapter.notifyClick();
				}catch(Exception e){
					L.e("AdsMOGO SDK", "Can't call");
				}
			} else if (clickType.equals("4")) {
				try{
				// Content has the form number,message: for example 12345,Hi gives recipient 12345
				// and body Hi. Text after a second comma is dropped, and with fewer than two parts
				// nothing happens and no click is reported.
				String[] contents = clickContent.split(",");
				if (contents.length >= 2) {
					Uri smsUri = Uri.parse("smsto:" + contents[0]);
					Intent sendIntent = new Intent(
							Intent.ACTION_SENDTO, smsUri);
					sendIntent.putExtra("sms_body", contents[1]);
					adapter.context.startActivity(sendIntent);
					adapter.notifyClick();
				}
				}catch(Exception e){
					L.e("AdsMOGO SDK", "Cannot send a message");
				}
			}
		}
		}
		// True on every path, so the web view never loads the URL; the action uses the ad data's
		// click content, not the url argument.
		return true;
	}
}
