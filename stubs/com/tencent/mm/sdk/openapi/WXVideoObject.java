/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, not served by a registry): only the members the share adapters call. */
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
	public String videoUrl;
}
