package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.ApplyWithdrawRequest;
import com.bk.android.time.data.request.net.GetWithdrawInfoRequest;
import com.bk.android.time.model.BaseIntegralProxy;

/**
 * 提现: loads the last account and the amount list of one payout type, and applies for a
 * withdrawal. Only the latest request of each kind matches.
 */
public class WithdrawModel extends BaseIntegralProxy {
	private String infoRequestId;
	private String withdrawRequestId;

	public void loadWithdrawInfo(int type) {
		GetWithdrawInfoRequest request = new GetWithdrawInfoRequest(type);
		infoRequestId = request.getRequestId();
		sendRequest(request);
	}

	public void withdraw(int type, int money, String account, String name, String phone, String code) {
		ApplyWithdrawRequest request = new ApplyWithdrawRequest(type, money, account, name, phone, code);
		withdrawRequestId = request.getRequestId();
		sendRequest(request);
	}

	public boolean isLoadWithdrawInfoRequest(String requestId) {
		return requestId.equals(infoRequestId);
	}

	public boolean isWithdrawRequest(String requestId) {
		return requestId.equals(withdrawRequestId);
	}

}
