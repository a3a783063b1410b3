package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/**
 * Tells each of the proxy's NetCallbacks, on the main thread, of one event of a request; the
 * subclass says which.
 */
abstract class CallBackTask extends BaseIntegralProxy.BackgroundTask {
	private final BaseIntegralProxy proxy;

	CallBackTask(BaseIntegralProxy proxy) {
		proxy.super();
		this.proxy = proxy;
	}

	abstract boolean dispatch(BaseIntegralProxy.NetCallback callBack);

	@Override
	public Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(DataResult<?> r) {
		proxy.forEachCallBack(new BackgroundExecutor.CallBackFilter<BaseIntegralProxy.NetCallback>() {
			@Override
			public boolean accept(BaseIntegralProxy.NetCallback callBack) {
				return dispatch(callBack);
			}
		});
	}
}
