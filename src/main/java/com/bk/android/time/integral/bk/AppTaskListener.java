package com.bk.android.time.integral.bk;

import com.bk.android.time.model.BaseIntegralProxy;

/**
 * The listener AppTaskManager registers on itself, so that its data events have a receiver while
 * no screen listens.
 */
class AppTaskListener extends BaseIntegralProxy.DataListener {
	final AppTaskManager manager;

	AppTaskListener(AppTaskManager manager) {
		this.manager = manager;
	}
}
