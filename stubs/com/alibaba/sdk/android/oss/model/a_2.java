// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the client configuration. The
// local store has no sockets, so only the connection limit counts: it sizes the transfer pool.
package com.alibaba.sdk.android.oss.model;

public class a_2 {
	private int maxConnections = 4;

	/** Connection timeout (ms). */
	public void a(int connectTimeoutMs) {
	}

	/** Socket timeout (ms). */
	public void b(int socketTimeoutMs) {
	}

	public void c(int maxConnections) {
		this.maxConnections = maxConnections;
	}

	public int getMaxConnections() {
		return maxConnections;
	}
}
