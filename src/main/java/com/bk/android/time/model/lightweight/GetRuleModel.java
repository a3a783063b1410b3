/*
 * Sends a rule request through sendRequest and keeps its id, so isRuleRequest can pick its reply
 * out from others; nothing matches before requestRule runs.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.GetRuleRequest;
import com.bk.android.time.model.BaseIntegralProxy;

/** 获取规则说明 */
public class GetRuleModel extends BaseIntegralProxy {

	private String ruleRequestId;

	public void requestRule() {
		GetRuleRequest ruleRequest = new GetRuleRequest();
		ruleRequestId = ruleRequest.getRequestId();
		sendRequest(ruleRequest);
	}

	public boolean isRuleRequest(String requestId) {
		return requestId.equals(ruleRequestId);
	}

}
