/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, not served by a registry): only the members the share adapters call. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** The content of a message: image, web page, music, video or text. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
}
