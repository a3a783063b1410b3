// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a request sent to WeChat, or from it to
// the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** The request type (SendAuth 1, SendMessageToWX 2, a message shown from WeChat 4). */
	public abstract int getType();

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[type=" + getType() + ", transaction=" + transaction + "]";
	}
}
