// Stand-in for the Youmi SDK's banner view (outside code, not in the tree): a frame with a plain text
// that reports an ad received (failed without an app id) on the main thread once a listener is set.
package net.youmi.android.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.youmi.android.AdManager;

public class AdView extends FrameLayout {
	private AdViewListener listener;

	public AdView(Activity activity, AdSize size) {
		super(activity);
		TextView text = new TextView(activity);
		text.setText("Ad");
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(Color.DKGRAY);
		text.setTextColor(Color.WHITE);
		addView(text);
	}

	public void setAdListener(AdViewListener adListener) {
		listener = adListener;
		if (adListener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (AdManager.getInstance(getContext()).getAppId() == null) {
					listener.onFailedToReceivedAd(AdView.this);
				} else {
					listener.onReceivedAd(AdView.this);
				}
			}
		});
	}
}
