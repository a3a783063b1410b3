// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): receives what IWXAPI.handleIntent finds in
// the intent WeChat started the app's WXEntryActivity with.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
