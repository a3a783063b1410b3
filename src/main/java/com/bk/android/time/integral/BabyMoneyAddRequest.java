/*
 * Sends a POST to the bcoinrecharge endpoint carrying a type, token and sign, requiring both login
 * and verification, then reports the result. The request key is built from all three values, so
 * requests that differ in any one of them get separate keys.
 */
package com.bk.android.time.integral;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;
import java.util.HashMap;

class BabyMoneyAddRequest extends AbsNetDataRequest {

	private static final long serialVersionUID = -4058656922442970492L;
	
	/**
	 * Type codes sent as the type parameter. DefaultIntegralManager reports TYPE_SELF as its type,
	 * and IntegralDispatcher.openByKey matches incoming keys against those types.
	 */
	public static String TYPE_SELF = "0";
	public static String TYPE_YOU_MI = "1";
	public static String TYPE_DIANJOY = "2";
	public static String TYPE_WAPS = "3";
	public static String TYPE_DOMOB = "4";
	public static String TYPE_DIANRU = "5";
	public static String TYPE_DIAN_JIN = "6";
	public static String TYPE_ZHIDIAN = "7";
	public static String TYPE_SOIN = "9";
	
	
	private String mType;
	private String mToken;
	private String mSign;
	
	BabyMoneyAddRequest(String type, String token, String sign) {
		mType = type;
		mToken = token;
		mSign = sign;
	}
	
	@Override
	protected Serializable loadData(Context context) {
		synchronized (mType) {
			
		
		final HashMap<String, String> params = new HashMap<String, String>();
		// The three constructor values are sent unchanged as the type, token and sign parameters.
		params.put("type", mType);
		params.put("token", mToken);
		params.put("sign", mSign);

		final SimpleData data = requestData(
				new NetRequest("POST", params,"bcoinrecharge"),
				SimpleData.class);
		// The response, the parameter map's string form and the endpoint name all go to
		// reportResult before the data is returned.
		reportResult(data, params.toString(), "bcoinrecharge");
		return data;
		 }
	}
	
	@Override
	protected String getRequestKey() {
		return buildKey(this, mType , mToken, mSign);
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected boolean isNeedVerify() {
		return true;
	}
}
