// Stand-in for the Alipay SDK internals that H5AuthActivity calls: closes the screen once the page
// has given its result. It is made by the screen's web view client, whose screen it closes.
package com.alipay.sdk.app;

import java.lang.reflect.Field;

class h implements Runnable {
	private final H5AuthActivity.AuthWebViewClient client;

	h(H5AuthActivity.AuthWebViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		// the client is an inner class of the screen: its enclosing instance is the screen
		for (Field field : client.getClass().getDeclaredFields()) {
			if (field.getType() == H5AuthActivity.class) {
				try {
					field.setAccessible(true);
					((H5AuthActivity) field.get(client)).finish();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
	}
}
