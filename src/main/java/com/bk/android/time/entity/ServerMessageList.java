/*
 * Paged ServerMessageInfo list that also carries the total unread count from unreadcount, which is
 * 0 when the key is missing.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class ServerMessageList extends BaseListEntity<ServerMessageInfo> {

	private static final long serialVersionUID = -550694027705008665L;

	@SerializedName("unreadcount")
	private int unreadcount;

	public int getUnreadcount() {
		return unreadcount;
	}

}
