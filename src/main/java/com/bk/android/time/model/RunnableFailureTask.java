package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that the server refused a request, with its
 * answer and the task that retries it.
 */
class RunnableFailureTask extends BaseIntegralProxy.BackgroundTask {
	private final BaseIntegralProxy proxy;
	private final Runnable r;
	private final String reqId;
	private final Object fail;

	RunnableFailureTask(BaseIntegralProxy proxy, Runnable r, String reqId, Object fail) {
		proxy.super();
		this.proxy = proxy;
		this.r = r;
		this.reqId = reqId;
		this.fail = fail;
	}

	@Override
	public Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(DataResult<?> unused) {
		proxy.forEachCallBack(new BackgroundExecutor.CallBackFilter<BaseIntegralProxy.NetCallback>() {
			@Override
			public boolean accept(BaseIntegralProxy.NetCallback callBack) {
				return callBack.onRunnableFailure(r, reqId, fail);
			}
		});
	}
}
