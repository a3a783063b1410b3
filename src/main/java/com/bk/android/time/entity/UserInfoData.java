/*
 * Entity wrapper that carries a UserInfo and hands it back through getUserInfo.
 */
package com.bk.android.time.entity;

public class UserInfoData extends BaseEntity<UserInfo> {

	private static final long serialVersionUID = 8236473126209716045L;

	public UserInfo getUserInfo() {
		return getData();
	}
}
