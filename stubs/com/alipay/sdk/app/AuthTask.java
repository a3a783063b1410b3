// Stand-in for the Alipay SDK internals that H5AuthActivity calls: the auth task's lock, notified by
// H5AuthActivity when it closes so that a task waiting for the result in p.a wakes up.
package com.alipay.sdk.app;

public class AuthTask {
	public static final Object a = new Object();
}
