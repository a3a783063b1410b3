// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the message of a share (title, description,
// thumbnail and the shared object).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	/** What a message shares, e.g. a web page. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
