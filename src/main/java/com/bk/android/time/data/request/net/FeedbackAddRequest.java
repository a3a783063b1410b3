/*
 * Posts user feedback under addfeedback and returns the server's SimpleData reply. The body always
 * holds the content and adds a QQ number and a phone number only when they are given. It is joined
 * by hand from separate buildParams calls so the optional pairs can be dropped. No login or
 * verification is required, and cache time is 0.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**添加用户反馈接口
 */
public class FeedbackAddRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 7605814647608694645L;

	private String mContent;
	private String mQQ;
	private String mNumber;

	public FeedbackAddRequest(String content, String qq,String phoneNumber) {
		this.mContent = content;
		this.mQQ = qq;
		this.mNumber = phoneNumber;
	}

	@Override
	protected Serializable loadData(Context context) {
		
		// Each value is URL-encoded by buildParams. "content" always comes first, even when null
		// (sent empty). "qq" and "mobile" are added with "&" only when non-empty.
		StringBuffer sbf = new StringBuffer();
		sbf.append(buildParams("content", mContent));
		
		// For example, with content "hi" and only a phone given, the body is the content pair,
		// "&", then the mobile pair, with no qq pair.
		if(!TextUtils.isEmpty(mQQ)) {
			sbf.append("&");
			sbf.append(buildParams("qq", mQQ));
		}
		if(!TextUtils.isEmpty(mNumber)) {
			sbf.append("&");
			sbf.append(buildParams("mobile", mNumber));
		}
		return requestData(new NetRequest("POST", sbf.toString(), "addfeedback"), 
				SimpleData.class);
	}

	@Override
	public int getCacheTime() {
		return 0;
	}

	@Override
	protected boolean isNeedLogin() {
		return false;
	}

	@Override
	protected boolean isNeedVerify() {
		return false;
	}

	@Override
	protected String getCacheKey() {
		// The cache key covers all three fields, including any left out of the body.
		return buildKey(this, mContent, mQQ,mNumber);
	}
}
