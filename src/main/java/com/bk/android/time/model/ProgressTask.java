package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that of the progress of a request.
 */
class ProgressTask extends BaseIntegralProxy.BackgroundTask {
	private final BaseIntegralProxy proxy;
	private final String reqId;
	private final int byteSent;
	private final int byteTotal;

	ProgressTask(BaseIntegralProxy proxy, String reqId, int byteSent, int byteTotal) {
		proxy.super();
		this.proxy = proxy;
		this.reqId = reqId;
		this.byteSent = byteSent;
		this.byteTotal = byteTotal;
	}

	@Override
	public Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(DataResult<?> r) {
		proxy.forEachCallBack(new BackgroundExecutor.CallBackFilter<BaseIntegralProxy.NetCallback>() {
			@Override
			public boolean accept(BaseIntegralProxy.NetCallback callBack) {
				return callBack.onProgress(reqId, byteSent, byteTotal);
			}
		});
	}
}
