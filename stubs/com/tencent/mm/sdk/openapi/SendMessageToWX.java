/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, not served by a registry): only the members the share adapters call. */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	/** Sends a message to a chat (WXSceneSession) or to the moments timeline (WXSceneTimeline). */
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
	}
}
