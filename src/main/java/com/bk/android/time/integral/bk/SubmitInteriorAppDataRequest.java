/*
 * Reports a package to "submitApp" at most once per success. After a successful reply the package
 * is flagged in the preferences store under an encoded key. Later loads then return a locally
 * built SimpleData with code "200" without touching the network. No login is needed and nothing is
 * cached, so the flag alone decides whether a request is sent.
 */
package com.bk.android.time.integral.bk;

import android.content.Context;

import com.bk.android.dao.PreferencesDao;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.util.SignUtil;

import java.io.Serializable;
import java.util.HashMap;

class SubmitInteriorAppDataRequest extends AbsNetDataRequest
{
	private static final long serialVersionUID = -96455845880698059L;
	
	/**
	 * Preference type that groups these per-package flags apart from other entries in the store.
	 */
	private static final String PREFERENCE_TYPE_INTERIOR_APP = "PREFERENCE_TYPE_INTERIOR_APP";
	
	private String mPackageName;
	
	public SubmitInteriorAppDataRequest(String packageName)
	{
		this.mPackageName = packageName;
	}
	
	public static void setInteriorApp(String packageName)
	{
		// The key is the SignUtil-encoded package name, not the plain name.
		String value = SignUtil.encode(packageName);
		getPreferences().putInt(value, 1, PREFERENCE_TYPE_INTERIOR_APP);
	}
	
	public static boolean isInteriorApp(String packageName)
	{
		String value = SignUtil.encode(packageName);
		// A missing entry reads as -1, so only an explicit 1 counts as submitted.
		return getPreferences().getInt(value, PREFERENCE_TYPE_INTERIOR_APP, -1) == 1;
	}
	
	private static PreferencesDao getPreferences()
	{
		return DBPreferencesProvider.getStore();
	}
	
	@Override
	protected Serializable loadData(Context context) {
		SimpleData simpleData;
		if (isInteriorApp(mPackageName)) {
			simpleData = new SimpleData();
			// Synthetic success for packages already submitted; no request is made.
			simpleData.setCode("200");
		} else {
			long time = System.currentTimeMillis();
			String sign = SignUtil.createSign(time);
			String token = SignUtil.createToken(time, mPackageName + "-abcdefgh-" + 1);
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("token", token);
			requestParams.put("sign", sign);
			simpleData = requestData(new NetRequest("POST", requestParams, "submitApp"), SimpleData.class);
			// A null or failed response leaves the flag unset, so the next load sends the request
			// again.
			if (null != simpleData && simpleData.isSuccess()) {
				setInteriorApp(mPackageName);
			}
		}
		return simpleData;
	}
	
	@Override
	protected boolean isNeedLogin() {
		return false;
	}
	
	@Override
	public boolean isSaveCache() {
		// No cache is kept, so each load checks the preference flag again.
		return false;
	}
	
	@Override
	protected String getRequestKey() {
		return buildKey(this, mPackageName);
	}
	
}
