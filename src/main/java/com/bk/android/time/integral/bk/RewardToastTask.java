/*
 * Shows the income toast with the entity's score; it is posted 2000 ms after a rewarded task
 * result.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.util.ToastUtils;

class RewardToastTask implements Runnable {

	final AppTaskManager manager;
	final BaseEntity entity;

	RewardToastTask(AppTaskManager manager, BaseEntity entity) {
		this.manager = manager;
		this.entity = entity;
	}

	@Override
	public void run() {
		ToastUtils.showIncomeToast(manager.getContext(), entity.getScore());
	}

}
