/*
 * Paged AddressInfo list that also carries the server's defaultaddr string, the default mailing
 * setting.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class AddressList extends BaseListEntity<AddressInfo> {

	private static final long serialVersionUID = 2342341417102371451L;
	
	/**
	 * 默认邮寄设置
	 */
	@SerializedName("defaultaddr")
	private String defaultaddr;
}
