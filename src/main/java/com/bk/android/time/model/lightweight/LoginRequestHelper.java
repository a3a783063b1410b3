package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.LoginRequest;
import com.bk.android.time.data.request.net.LoginThirdPartyRequest;
import com.bk.android.time.data.request.net.RegisterRequest;
import com.bk.android.time.model.BaseIntegralProxy;

/**
 * Password login, registration and third-party login. Remembers the id of the latest request of
 * each kind, so replies to earlier calls no longer match.
 */
public class LoginRequestHelper extends BaseIntegralProxy {
	private String loginRequestId;
	private String registerRequestId;
	private String thirdPartyRequestId;

	public void login(String userName, String password) {
		LoginRequest request = new LoginRequest(userName, password);
		loginRequestId = request.getRequestId();
		sendRequest(request);
	}

	public void register(String userName, String password, String nickName) {
		RegisterRequest request = new RegisterRequest(userName, password, nickName);
		registerRequestId = request.getRequestId();
		sendRequest(request);
	}

	/**
	 * @param type "1" QQ, "2" Weibo
	 * @param location "country,province,city"
	 */
	public void thirdPartyLogin(String key, String type, String icon, String nickName,
			String gender, String location) {
		LoginThirdPartyRequest request = new LoginThirdPartyRequest(key, type, icon, nickName,
				gender, location);
		thirdPartyRequestId = request.getRequestId();
		sendRequest(request);
	}

	/** A password login or a third-party login. */
	public boolean isLoginRequest(String requestId) {
		return requestId.equals(loginRequestId) || requestId.equals(thirdPartyRequestId);
	}

	public boolean isRegisterRequest(String requestId) {
		return requestId.equals(registerRequestId);
	}
}
