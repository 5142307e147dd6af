/* Stand-in for the QQ open SDK (com.tencent.tauth, not served by a registry): only the members the QQ share adapter calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Hands the share to QQ: completes when the QQ app is there, else reports an error. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(-6, "QQ is not installed", appId));
			return;
		}
		listener.onComplete(params);
	}

	/** No sign-in happens through this stand-in. */
	public String getAccessToken() {
		return null;
	}

	public String getOpenId() {
		return null;
	}

	public long getExpiresIn() {
		return 0;
	}
}
