package com.bk.android.time.data.request;

import com.bk.android.data.BaseNetDataRequest;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.BaseListEntity;
import com.bk.android.util.Logger;

import java.io.Serializable;
import java.util.Collection;

/**
 * Base of the app's API requests: one call to host one through SessionHttpClient, run and cached
 * by the request framework. The key of a user-related request carries the user it was made for.
 */
public abstract class AbsNetDataRequest extends BaseNetDataRequest {

	private static final long serialVersionUID = -2318713958003671478L;

	private static final String TAG = "AbsNetDataRequest";

	/** The user this request is made for; taken when it is created. */
	protected String mUserId = UserProfileStore.getUserId();

	/** Sends the call and parses the reply envelope (never null from SessionHttpClient's parse). */
	public static <T> T request(NetRequest request, Class<T> clazz) {
		return SessionHttpClient.getInstance().requestAs(request, clazz);
	}

	protected static <T> T requestData(NetRequest request, Class<T> clazz) {
		return request(request, clazz);
	}

	/** Logs a reply that is missing or not a success. */
	protected static void reportResult(BaseEntity<?> data, String params, String action) {
		if (data == null || !data.isSuccess()) {
			Logger.debug(TAG, "request failed action=" + action + " params=" + params
					+ " code=" + (data == null ? null : data.getCode()));
		}
	}

	@Override
	protected boolean isLoggedIn() {
		return UserProfileStore.isLoggedIn();
	}

	@Override
	protected String getUserKey() {
		return mUserId;
	}

	/** A success reply, and unless empty data is allowed, a list that holds something. */
	@Override
	protected boolean isValidData(Serializable data) {
		if (!(data instanceof BaseEntity)) {
			return data != null;
		}
		BaseEntity<?> entity = (BaseEntity<?>) data;
		if (!entity.isSuccess()) {
			return false;
		}
		Object content = entity.getData();
		if (content instanceof BaseListEntity) {
			content = ((BaseListEntity<?>) content).getDataList();
		}
		return isAllowEmptyData() || !(content instanceof Collection) || !((Collection<?>) content).isEmpty();
	}
}
