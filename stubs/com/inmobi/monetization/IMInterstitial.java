// Stand-in for the InMobi SDK's interstitial (outside code, not in the tree): loads on the main
// thread, show() opens a plain dialog whose button is the interaction (the ad leaves the app);
// closing it dismisses.
package com.inmobi.monetization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class IMInterstitial {
	public enum State {
		INIT, READY
	}

	private final Activity activity;
	private final String id;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String id) {
		this.activity = activity;
		this.id = id;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	public void loadInterstitial() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(id)) {
					listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.INVALID_REQUEST);
					return;
				}
				state = State.READY;
				listener.onInterstitialLoaded(IMInterstitial.this);
			}
		});
	}

	public void show() {
		state = State.INIT;
		new AlertDialog.Builder(activity).setMessage("Ad")
				.setPositiveButton("Open", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onInterstitialInteraction(IMInterstitial.this, new HashMap<String, String>());
						listener.onLeaveApplication(IMInterstitial.this);
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onDismissInterstitialScreen(IMInterstitial.this);
					}
				}).show();
		listener.onShowInterstitialScreen(this);
	}
}
