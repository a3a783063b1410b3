/*
 * Reply envelope whose data field holds one ServerMessageList object.
 */
package com.bk.android.time.entity;

public class ServerMessageListData extends BaseEntity<ServerMessageList> {

	private static final long serialVersionUID = 1935627360818151447L;

}
