// Stand-in for the Baidu ads SDK's banner view (outside code, not in the tree): a plain text banner
// that tells its listener when it is ready, shown and clicked; the app id is kept for AdService.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {
	static String appSid;

	AdView(Context context, final AdViewListener listener) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClick(new JSONObject());
			}
		});
	}

	public static void setAppSec(Activity activity, String sec) {
	}

	public static void setAppSid(Activity activity, String sid) {
		appSid = sid;
	}
}
