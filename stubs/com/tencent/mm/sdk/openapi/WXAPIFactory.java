/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, not served by a registry): only the members the share adapters call. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
	/** The requests handed to WeChat so far (the stand-in keeps them instead of starting the app). */
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registered;

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			public boolean registerApp(String id) {
				registered = id;
				return id != null && id.length() > 0;
			}

			public boolean sendReq(BaseReq req) {
				if (registered == null || !isWXAppInstalled()) {
					return false;
				}
				synchronized (sent) {
					sent.add(req);
				}
				return true;
			}
		};
	}
}
