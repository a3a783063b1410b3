package com.bk.android.time.integral.bk;

import android.content.Context;

import com.bk.android.data.BaseDataRequest;

import java.io.Serializable;

/**
 * Loads this module's download rows from the local download provider.
 */
class InitAppDataRequest extends BaseDataRequest {
	private static final long serialVersionUID = 3187946012240513471L;

	@Override
	protected Serializable loadData(Context context) {
		return AppInfoDao.getAllAppInfos();
	}
}
