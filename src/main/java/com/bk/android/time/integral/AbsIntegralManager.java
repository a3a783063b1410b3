/*
 * Base for integral managers that also serve as BaseIntegralProxy network callbacks. It holds a
 * listener that IntegralDispatcher injects before attaching an activity. The nested RewardInfo is
 * a Serializable record whose Gson keys match its own field names.
 */
package com.bk.android.time.integral;

import com.bk.android.time.model.BaseIntegralProxy;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

abstract class AbsIntegralManager implements IntegralManager,BaseIntegralProxy.NetCallback{
	/**
	 * Null until setListener is called.
	 */
	private IntegralListener listener;
	
	public void setListener(IntegralListener listener) {
		this.listener = listener;
	}

	static class RewardInfo implements Serializable{
		private static final long serialVersionUID = 291934891287393957L;
		
		@SerializedName("mToken")
		private String mToken;
		
		@SerializedName("mTime")
		private long mTime; 
		
		@SerializedName("mKey")
		private String mKey;
		
		@SerializedName("mReward")
		private long mReward;
	}
}
