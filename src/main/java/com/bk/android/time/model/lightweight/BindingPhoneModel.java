/*
 * Sends two network requests through the inherited sendRequest: one asks for an SMS code for a
 * phone number and country code, the other binds the phone with that code. Each call keeps its
 * request id, so a listener can use the matching is-method to tell the two replies apart.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.BindingPhoneRequest;
import com.bk.android.time.data.request.net.GetSMSCodeRequest;
import com.bk.android.time.model.BaseIntegralProxy;

public class BindingPhoneModel extends BaseIntegralProxy {
	private String smsRequestId;
	private String bindRequestId;

	/**
	 * 获取短信验证码
	 * 
	 * @param phoneNum
	 *            手机号码
	 */
	public void requestSmsCode(String phoneNum, String countryCode) {
		GetSMSCodeRequest sMSCodeRequest = new GetSMSCodeRequest(phoneNum,
				countryCode);
		smsRequestId = sMSCodeRequest.getRequestId();
		sendRequest(sMSCodeRequest);
	}

	/**
	 * 绑定手机号码
	 * 
	 * @param phoneNum
	 * @param smsCode
	 */
	public void bindPhone(String phoneNum, String smsCode) {
		BindingPhoneRequest request = new BindingPhoneRequest(phoneNum, smsCode);
		bindRequestId = request.getRequestId();
		sendRequest(request);
	}

	/**
	 * Only the latest SMS request matches, because each requestSmsCode call replaces the id.
	 * Before the first call the id is null and this returns false.
	 */
	public boolean isSmsRequest(String requestId) {
		return requestId.equals(smsRequestId);
	}

	public boolean isBindRequest(String requestId) {
		return requestId.equals(bindRequestId);
	}

}
