// Stand-in for the Alipay SDK internals that H5AuthActivity calls: the download listener set once
// the page loads; it does what b does.
package com.alipay.sdk.app;

class c extends b {
	c(H5AuthActivity activity) {
		super(activity);
	}
}
