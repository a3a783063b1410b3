package com.bk.android.data;

import android.content.Context;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A load that RequestManager runs on a worker thread. Its key decides caching and merging: two
 * requests with the same key share one load.
 */
public abstract class BaseDataRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final AtomicLong sCounter = new AtomicLong();

	private final String mRequestId = getClass().getSimpleName() + "_" + sCounter.incrementAndGet();

	public String getRequestId() {
		return mRequestId;
	}

	protected abstract Serializable loadData(Context context);

	protected String getRequestKey() {
		return buildKey(this);
	}

	protected String getCacheKey() {
		return getRequestKey();
	}

	/** Cached entries of one group (for example all pages of a list) are dropped when a member reloads. */
	protected String getGroupKey() {
		return null;
	}

	/** A cached result younger than this (ms) answers without loading. */
	public int getCacheTime() {
		return 0;
	}

	/** Keep the result on disk: a stale copy is shown first and while there is no network. */
	public boolean isSaveCache() {
		return getCacheTime() > 0;
	}

	public boolean isAllowEmptyData() {
		return false;
	}

	protected boolean isNeedLogin() {
		return false;
	}

	/** The key also carries the user, so users never share a result. */
	protected boolean isUserRelated() {
		return isNeedVerify();
	}

	protected boolean isNeedVerify() {
		return false;
	}

	protected boolean isLoggedIn() {
		return true;
	}

	protected String getUserKey() {
		return "";
	}

	/** Only valid data is cached. */
	protected boolean isValidData(Serializable data) {
		return data != null;
	}

	protected static String buildKey(Object owner, Object... parts) {
		StringBuilder sb = new StringBuilder(owner.getClass().getName());
		if (parts != null) {
			for (Object part : parts) {
				sb.append('_').append(part);
			}
		}
		return sb.toString();
	}

	protected static String buildGroupKey(Object owner, Object... parts) {
		return "group:" + buildKey(owner, parts);
	}
}
