// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat's answer to a request, carried back
// to the app's WXEntryActivity in the extras of the intent that starts it.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
	}

	public static final String KEY_TYPE = "wxapi_resp_type";

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt("wxapi_resp_errcode", errCode);
		bundle.putString("wxapi_resp_errstr", errStr);
		bundle.putString("wxapi_resp_transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("wxapi_resp_errcode");
		errStr = bundle.getString("wxapi_resp_errstr");
		transaction = bundle.getString("wxapi_resp_transaction");
	}
}
