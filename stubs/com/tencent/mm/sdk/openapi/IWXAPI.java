/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, not served by a registry): only the members the share adapters call. */
package com.tencent.mm.sdk.openapi;

/** The app's handle on WeChat. */
public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
