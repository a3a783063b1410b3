// Stand-in for the Alipay SDK internals that H5AuthActivity calls: the answer to a page with a
// certificate error, which refuses to load it.
package com.alipay.sdk.app;

import android.webkit.SslErrorHandler;

class e implements Runnable {
	private final SslErrorHandler handler;

	e(H5AuthActivity.AuthWebViewClient client, SslErrorHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.cancel();
	}
}
