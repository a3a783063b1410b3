/*
 * Entry activity that the WeChat SDK opens with request and response callbacks. onCreate hands the
 * launch intent to the SDK, which then calls onReq or onResp on this instance. A successful auth
 * response whose state matches WeixinRequestFactory.sentState is sent on as an in-app broadcast
 * carrying the auth code. Every response path ends by finishing the activity.
 */
package com.bk.android.assistant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.login.LoginState;
import com.bk.android.time.weixin.WeixinRequestFactory;
import com.bk.android.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			IWXAPI api = WXAPIFactory.createWXAPI(this,
					"YOUR_WECHAT_APP_ID", false);
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			// If creating the SDK handle or parsing the intent throws, the activity closes instead
			// of staying open and empty.
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.log("wx req errCode: " + req.toString());
		Logger.log("wx req getType: " + req.getType());
		switch (req.getType()) {
			// Only request type 4 closes the activity here; any other type leaves it open.
			case 4:
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.log("resp errCode: " + resp.errCode + "; " + resp.errStr);
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if(resp instanceof SendAuth.Resp) {
					SendAuth.Resp aresp = (SendAuth.Resp) resp;
					Logger.log("resp state: " + aresp.state);
					// The state must match the one stored when the request was sent. Clearing it
					// on the next line means a second response carrying the same state falls
					// through without broadcasting.
					if(aresp.state != null && aresp.state.equals(WeixinRequestFactory.sentState)){
						WeixinRequestFactory.sentState = null;
						Logger.log("send broadcast");
						Intent intent = new Intent("action_login_wx");
						// Limiting the broadcast to this package keeps the auth code inside the
						// app's own receivers.
						intent.setPackage(getPackageName());
						intent.putExtra("value", aresp.code);
						sendBroadcast(intent);
						finish();
						// This break leaves the switch early, so the LoginState handling below is
						// skipped for a matched auth response.
						break;
					}

				}
				if(LoginState.bundle != null){
					LoginState.bundle.getInt("BUNDLE_TYPE");
					LoginState.bundle.getString("BUNDLE_ID");
					LoginState.bundle = null;
				}
				// falls through to finish()
			default:
				finish();
				break;
		}
	}
}
