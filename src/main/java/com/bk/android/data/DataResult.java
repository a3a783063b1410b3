package com.bk.android.data;

/**
 * One outcome of a load: its data, whether the load is over, and whether the data came from the
 * cache.
 */
public class DataResult<T> {
	private T data;
	private boolean finished;
	private boolean fromCache;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}
}
