/*
 * Pages through server messages on top of DataModel. Type 1 uses ServerMessageListRequest and any
 * other type uses NewPostMsgRequest; both start at 0 and then continue from the previous page's
 * next start position. markAllRead sends a separate read-all request. Its start, end, result and
 * error callbacks are kept from the base class, so list listeners never see them. readingAll only
 * blocks a second read-all until a reply or an error arrives.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.NewPostMsgRequest;
import com.bk.android.time.data.request.net.ServerMessageListRequest;
import com.bk.android.time.data.request.net.ServerMessageSetReadAllRequest;
import com.bk.android.time.entity.ServerMessageInfo;
import com.bk.android.time.entity.ServerMessageList;
import com.bk.android.time.entity.ServerMessageListData;
import com.bk.android.time.model.common.DataModel;

import java.util.ArrayList;

/**
 * 站台消息列表
 * 
 */
public class ServerMessageListModel extends
		DataModel<ServerMessageListData, ServerMessageInfo> {
	private String readAllRequestId;
	private boolean readingAll;
	private int type;

	public ServerMessageListModel(int type) {
		this.type = type;
	}

	/**
	 * Null entityData means the first page at position 0. Otherwise entityData.getData() must be
	 * non-null to read getNextStartPos.
	 */
	@Override
	protected BaseDataRequest createRequest(ServerMessageListData entityData,
			boolean isFirst, boolean hasMore, boolean fromCache) {
		if (this.type == 1) {
			return null == entityData ? new ServerMessageListRequest(0)
					: new ServerMessageListRequest(entityData.getData()
							.getNextStartPos());
		} else {
			return null == entityData ? new NewPostMsgRequest(0)
					: new NewPostMsgRequest(entityData.getData()
							.getNextStartPos());
		}
	}

	@Override
	protected ArrayList<ServerMessageInfo> getItems(ServerMessageListData entityData) {
		// Returns null when the reply has no inner list.
		ServerMessageList serverMessageList = entityData.getData();
		if (null != serverMessageList) {
			return serverMessageList.getDataList();
		}
		return null;
	}

	/**
	 * A failed read-all only clears the flag so markAllRead can be called again.
	 */
	@Override
	protected void notifyRequestError(Runnable task, String reqId, int status) {
		if (isReadAllRequest(reqId)) {
			readingAll = false;
		} else {
			super.notifyRequestError(task, reqId, status);
		}
	}

	@Override
	protected void notifyDataError(Runnable task, String reqId, Object fail) {
		if (isReadAllRequest(reqId)) {
			readingAll = false;
		} else {
			super.notifyDataError(task, reqId, fail);
		}
	}

	@Override
	protected void notifyRequestStart(String requestId, int status) {
		if (!isReadAllRequest(requestId)) {
			super.notifyRequestStart(requestId, status);
		}
	}

	@Override
	protected void notifyDataResult(String requestId, Object data, DataResult<?> result) {
		if (!isReadAllRequest(requestId)) {
			super.notifyDataResult(requestId, data, result);
		} else {
			readingAll = false;
		}
	}

	/**
	 * With no data yet this returns true, so the first page loads. Data without a list stops
	 * paging. Otherwise paging goes on only with fromHead, while the server reports more.
	 */
	@Override
	protected boolean hasMore(ServerMessageListData entityData,
			boolean fromHead, boolean fromCache) {
		if (null != entityData) {
			ServerMessageList serverMessageList = entityData.getData();
			if (null == serverMessageList) {
				return false;
			}
			return fromHead && serverMessageList.isHasNext();
		}
		return true;
	}

	@Override
	protected void notifyRequestEnd(String requestId, int statusCode) {
		if (!isReadAllRequest(requestId)) {
			super.notifyRequestEnd(requestId, statusCode);
		}
	}

	private boolean isReadAllRequest(String requestId) {
		return requestId.equals(readAllRequestId);
	}

	/**
	 * Ignored while a read-all is in flight; the result or either error callback clears the flag.
	 */
	public void markAllRead() {
		if (readingAll) {
			return;
		}
		readingAll = true;
		ServerMessageSetReadAllRequest request = new ServerMessageSetReadAllRequest();
		readAllRequestId = request.getRequestId();
		sendRequest(request);
	}
}
