// Stand-in for the Baidu ads SDK's banner service (outside code, not in the tree): puts a plain
// banner into the given layout and reports it ready (or failed without an app id) on the main thread.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class AdService {
	public static void setChannelId(String id) {
	}

	public AdService(Activity activity, RelativeLayout layout, RelativeLayout.LayoutParams params, final AdViewListener listener) {
		final AdView view = new AdView(activity, listener);
		layout.addView(view, params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (AdView.appSid == null) {
					listener.onAdFailed("no app id");
					return;
				}
				listener.onAdReady(view);
				listener.onAdShow(new JSONObject());
			}
		});
	}
}
