package com.bk.android.time.model.common;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.BaseIntegralProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Paged loader: the first page is createRequest(null, true, ...), each later page
 * createRequest(lastData, false, ...). The items of every page are appended to one list, the last
 * page's data is kept, and the model knows the ids of its own requests. Listeners register with
 * addCallBack and hear every event of the requests.
 */
public abstract class DataModel<D, I> extends BaseIntegralProxy {
	private final ArrayList<I> dataList = new ArrayList<I>();
	/** Page requests still waiting for their data, and whether each is a first page. */
	private final HashMap<String, Boolean> pageRequests = new HashMap<String, Boolean>();
	/** Ids of every page request sent; events of a request arrive after its state has changed. */
	private final HashSet<String> ownIds = new HashSet<String>();
	private D lastData;
	private boolean hasMore = true;
	private boolean initialLoad = true;
	private String loadingId;

	protected abstract BaseDataRequest createRequest(D lastData, boolean isFirst, boolean hasMore, boolean fromCache);

	protected abstract ArrayList<I> getItems(D data);

	protected abstract boolean hasMore(D data, boolean fromHead, boolean fromCache);

	/** Loads the first page again; its items replace the list when they arrive. */
	public void refresh() {
		load(true);
	}

	/** Loads the next page (next) or the first page again. */
	public void loadMore(boolean next) {
		if (!next) {
			refresh();
		} else if (canLoadNext()) {
			load(false);
		}
	}

	private void load(boolean first) {
		BaseDataRequest request = createRequest(first ? null : lastData, first, hasMore, false);
		if (request != null) {
			initialLoad = first;
			loadingId = request.getRequestId();
			pageRequests.put(loadingId, first);
			ownIds.add(loadingId);
			sendRequest(request);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void notifyDataResult(String reqId, Object result, DataResult<?> item) {
		// A page is taken from its request's final result, not from the cached one shown before it.
		Boolean first = item != null && !item.isFinished() ? null : pageRequests.remove(reqId);
		if (first != null) {
			D data = (D) result;
			if (first) {
				dataList.clear();
			}
			ArrayList<I> items = getItems(data);
			if (items != null) {
				dataList.addAll(items);
			}
			lastData = data;
			hasMore = hasMore(data, true, false);
		}
		super.notifyDataResult(reqId, result, item);
	}

	@Override
	protected void notifyRequestEnd(String reqId, int status) {
		if (reqId != null && reqId.equals(loadingId)) {
			loadingId = null;
		}
		super.notifyRequestEnd(reqId, status);
	}

	public boolean isModelTag(String reqId) {
		return ownIds.contains(reqId);
	}

	public ArrayList<I> getDataList() {
		return dataList;
	}

	/** The data of the last page loaded, or null before the first. */
	public D getLastDataResult() {
		return lastData;
	}

	public boolean hasNextPage() {
		return hasMore;
	}

	/** True while the latest page request is (or was) for the first page. */
	public boolean isInitialLoad() {
		return initialLoad;
	}

	public boolean isDataEmpty() {
		return dataList.isEmpty();
	}

	public boolean isLoadingNextPage() {
		return loadingId != null && !initialLoad;
	}

	public boolean canLoadPrev() {
		return false;
	}

	public boolean canLoadNext() {
		return hasMore && lastData != null && loadingId == null;
	}
}
