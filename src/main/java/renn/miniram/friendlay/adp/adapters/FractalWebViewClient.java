/*
 * Handles page and link events for an ad web view. When a page finishes loading with ad data and
 * config present, it reports success through the adapter and fires the ad's beacon URL. Every link
 * the page tries to open is intercepted and handled by the ad's click type. Type "1" opens an
 * in-app web activity, which finds the adapter through a shared map. Type "2" asks for
 * confirmation, "3" opens an external viewer and "4" opens the dialer. All of these read the
 * adapter's activity and ad data.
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
import renn.miniram.friendlay.util.L;

final class FractalWebViewClient extends WebViewClient {
	final FXrXaXcXtXaXlAdapter adapter;

	private FractalWebViewClient(FXrXaXcXtXaXlAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored; it only gives callers in the package a constructor separate
	 * from the private one.
	 */
	FractalWebViewClient(FXrXaXcXtXaXlAdapter adapter, byte dummy) {
		this(adapter);
	}

	public final void onPageFinished(WebView view, String url) {
		// Both ad data and config must exist, or neither the success notice nor the beacon request
		// happens.
		if ((this.adapter.ftad != null) && (this.adapter.configInterface != null)) {
			FXrXaXcXtXaXlAdapter.notifySuccess(this.adapter, true, view);
			if (!TextUtils.isEmpty(this.adapter.ftad.getBeacon())) {
				this.adapter.sendGetRequest(this.adapter.ftad.getBeacon());
			}
		}
		super.onPageFinished(view, url);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if ((this.adapter.activity != null) && (adapter.ftad != null)) {
			String adFractalClickType = adapter.ftad.getAdclicktype();
			// Click type "0" takes no action, but the URL is still blocked because the method
			// returns true.
			if (adFractalClickType.equals("0")) {
			} else if (adFractalClickType.equals("1")) {
				SendClickSingleton.getInstance();
				// The key is this client's identity string, so repeated clicks overwrite the same
				// map entry.
				String ascKey = this.toString();
				try {
					Intent intent = new Intent(this.adapter.activity, FriendlayWebView.class);
					Bundle extras = new Bundle();
					extras.putString("link", this.adapter.ftad.getAdclickurl1());
					// The adapter is stored before the activity starts so that activity can look
					// it up by the key passed in the extras.
					SendClickSingleton.getMap().put(ascKey, adapter);
					extras.putString("sendClickSingleton", ascKey);
					intent.putExtras(extras);
					this.adapter.activity.startActivity(intent);
					
				} catch (Exception e) {
					// If starting the activity fails, the map entry is dropped and the link opens
					// externally, with the click reported here.
					SendClickSingleton.getMap().remove(ascKey);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(this.adapter.ftad.getAdclickurl1()));
					this.adapter.activity.startActivity(intent);
					this.adapter.reportClick();
				}
			} else {
				String countryC = "cn";
				AlertDialog.Builder builder = null;
				String msg = null;
				String title = null;
				String ok = null;
				String cancel = null;
				if (adFractalClickType.equals("2")) {
					// The country code is compared to "cn" ignoring case: a match gives Chinese
					// prompts, anything else English.
					if (this.adapter.configCenter.getCountryCode().equalsIgnoreCase(countryC)) {// 国内与国外
						msg = "确定要下载吗?";
						title = "提示";
						ok = "确认";
						cancel = "取消";
					} else {
						msg = "Are you sure you want to download?";
						title = "Message";
						ok = "OK";
						cancel = "Cancel";
					}
					builder = new AlertDialog.Builder(this.adapter.activity);
					builder.setMessage(msg).setTitle(title)
							.setPositiveButton(ok, new OkClickListener(this))
							.setNegativeButton(cancel, new CancelClickListener(this));
					builder.create();
					builder.show();
				} else if (adFractalClickType.equals("3")) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(this.adapter.ftad.getAdclickurl2()));
						this.adapter.activity.startActivity(intent);
						this.adapter.reportClick();
					} catch (Exception e) {
					}
				} else if (adFractalClickType.equals("4")) {
					try {
						Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(this.adapter.ftad.getAdclickurl3()));
						this.adapter.activity.startActivity(intent);
						this.adapter.reportClick();
						// The dialer is started and the click reported before this check, so an
						// empty number only skips the GET request.
						if (TextUtils.isEmpty(this.adapter.ftad.getAdclickurl3())) {
							return true;
						}
						this.adapter.sendGetRequest(adapter.ftad.getAdclickurl3());
					} catch (Exception e) {
						L.w("AdsMOGO SDK", "fractal open call err:" + e);
					}
				}
			}
		}
		// Every path returns true, so the WebView never loads a clicked URL itself.
		return true;
	}
}
