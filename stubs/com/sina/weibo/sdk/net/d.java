// Stand-in for the Sina Weibo SDK (obfuscated build): the listener of an open-API request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface d {
	/** The response JSON. */
	void a(String response);

	void a(WeiboException e);
}
