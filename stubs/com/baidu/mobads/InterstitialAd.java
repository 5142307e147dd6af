// Stand-in for the Baidu ads SDK's interstitial (outside code, not in the tree): loadAd reports
// ready on the main thread, showAd opens a plain dialog whose button is the ad's click, and
// closing the dialog reports dismissed.
package com.baidu.mobads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	static String appSid;
	private InterstitialAdListener listener;

	public InterstitialAd(Activity activity) {
	}

	public static void setAppSec(Activity activity, String sec) {
	}

	public static void setAppSid(Activity activity, String sid) {
		appSid = sid;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appSid == null) {
					listener.onAdFailed("no app id");
				} else {
					listener.onAdReady();
				}
			}
		});
	}

	public void showAd(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("Ad")
				.setPositiveButton("Open", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onAdClick(InterstitialAd.this);
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onAdDismissed();
					}
				}).show();
		listener.onAdPresent();
	}
}
