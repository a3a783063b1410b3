/*
 * Supplies DataModel with the paging rules for WeChat tasks: the request for each page, the items
 * in a reply, and whether more remain. The first request starts at position 0, and each later one
 * continues from the next start position that the previous reply carried.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.WechatTaskRequest;
import com.bk.android.time.entity.WechatTask;
import com.bk.android.time.entity.WechatTaskList;
import com.bk.android.time.entity.WechatTaskListData;
import com.bk.android.time.model.common.DataModel;

import java.util.ArrayList;

/** The paged list of WeChat share tasks (task/list on the second API host). */
public class WechatTaskModel extends
		DataModel<WechatTaskListData, WechatTask> {

	@Override
	protected BaseDataRequest createRequest(WechatTaskListData entityData,
			boolean isFirst, boolean hasMore, boolean fromCache) {
		// No earlier reply means the first page, so it starts at 0. Otherwise getData() must be
		// non-null, because getNextStartPos is read from it directly.
		return null == entityData ? new WechatTaskRequest(0)
				: new WechatTaskRequest(entityData.getData().getNextStartPos());
	}

	@Override
	protected ArrayList<WechatTask> getItems(WechatTaskListData entityData) {
		WechatTaskList list = entityData.getData();
		// A reply without a list yields null items rather than an empty list.
		if (null != list) {
			return list.getDataList();
		}
		return null;
	}

	@Override
	protected boolean hasMore(WechatTaskListData entityData, boolean fromHead,
			boolean fromCache) {
		// Before any reply, more is assumed so that the first page loads. After a reply, more
		// exists only when the load came from the head and the server reports hasNext; with
		// fromHead false the result is false even if hasNext is true.
		if (null != entityData) {
			WechatTaskList list = entityData.getData();
			if (null == list) {
				return false;
			}
			return fromHead && list.isHasNext();
		}
		return true;
	}

}
