// Stand-in for the InMobi SDK's banner (outside code, not in the tree): a frame with a plain text;
// loadBanner reports success on the main thread (failure without an id), a tap is the interaction (the ad leaves the app).
package com.inmobi.monetization;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

public class IMBanner extends FrameLayout {
	public static final int INMOBI_AD_UNIT_320X50 = 15;
	public static final int INMOBI_AD_UNIT_728X90 = 11;
	private final String id;
	private IMBannerListener listener;

	public IMBanner(Activity activity, String id, int size) {
		super(activity);
		this.id = id;
		TextView text = new TextView(activity);
		text.setText("Ad");
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(Color.DKGRAY);
		text.setTextColor(Color.WHITE);
		addView(text);
		text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBannerInteraction(IMBanner.this, new HashMap<String, String>());
				listener.onLeaveApplication(IMBanner.this);
			}
		});
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void loadBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(id)) {
					listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.INVALID_REQUEST);
				} else {
					listener.onBannerRequestSucceeded(IMBanner.this);
				}
			}
		});
	}
}
