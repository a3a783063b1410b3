/*
 * openWeixin starts a login through the shared request factory, and login sends a given code to
 * the server. The id of the last login request is kept so isLastRequest can match its result among
 * others.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.LoginWXRequest;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.weixin.WeixinRequestFactory;

public class WeixinLoginModel extends BaseIntegralProxy
{
    public static long serviceId = 0L;
    private String lastRequestId;

    public void openWeixin()
    {
        WeixinRequestFactory.getInstance(getContext()).sendLoginRequest();
    }

    public void login(String code)
    {
        LoginWXRequest request = new LoginWXRequest(code);
        lastRequestId = request.getRequestId();
        sendRequest(request);
    }

    public boolean isLastRequest(String id)
    {
        return id.equals(lastRequestId);
    }

}
