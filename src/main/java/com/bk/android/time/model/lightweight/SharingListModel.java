/*
 * Pages through sharing items on top of DataModel. The first request starts at position 0, later
 * ones at the previous page's getNextStartPos. Items come from the inner list of each reply.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.SharingListRequest;
import com.bk.android.time.entity.SharingInfo;
import com.bk.android.time.entity.SharingInfoList;
import com.bk.android.time.entity.SharingInfoListData;
import com.bk.android.time.model.common.DataModel;

import java.util.ArrayList;

public class SharingListModel extends
		DataModel<SharingInfoListData, SharingInfo> {

	/**
	 * When entityData is non-null, its getData() must be non-null to read the next start position.
	 */
	@Override
	protected BaseDataRequest createRequest(SharingInfoListData entityData,
			boolean isFirst, boolean hasMore, boolean fromCache) {
		return null == entityData ? new SharingListRequest(0)
				: new SharingListRequest(entityData.getData().getNextStartPos());
	}

	/**
	 * Returns null when the reply has no inner list; hasMore stops paging in that case.
	 */
	@Override
	protected ArrayList<SharingInfo> getItems(SharingInfoListData entityData) {
		SharingInfoList list = entityData.getData();
		if (null != list) {
			return list.getDataList();
		}
		return null;
	}

	/**
	 * With no data yet this returns true. A missing list returns false. Otherwise paging goes on
	 * only with fromHead, while isHasNext is true.
	 */
	@Override
	protected boolean hasMore(SharingInfoListData entityData, boolean fromHead,
			boolean fromCache) {
		if (null != entityData) {
			SharingInfoList list = entityData.getData();
			if (null == list) {
				return false;
			}
			return fromHead && list.isHasNext();
		}
		return true;
	}

}
