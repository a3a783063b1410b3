// Stand-in for the Alipay SDK internals that H5AuthActivity calls: the page-load timeout, which
// closes the loading dialog when the page has not finished after 30 s.
package com.alipay.sdk.app;

class d implements Runnable {
	private final H5AuthActivity activity;

	d(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.b();
			activity.loadingDialog = null;
		}
	}
}
