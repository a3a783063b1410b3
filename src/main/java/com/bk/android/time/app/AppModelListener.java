/*
 * Data listener attached to the App's user model; onDataChanged only defers to the base
 * implementation.
 */
package com.bk.android.time.app;

import com.bk.android.time.model.BaseIntegralProxy;

class AppModelListener extends BaseIntegralProxy.DataListener {

	final App app;

	AppModelListener(App app) {
		this.app = app;
	}

	@Override
	public boolean onDataChanged(String code, BaseIntegralProxy proxy) {
		return super.onDataChanged(code, proxy);
	}

}
