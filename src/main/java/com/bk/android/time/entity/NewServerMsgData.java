/*
 * Reply envelope whose data field holds one NewServerMsgInfo object.
 */
package com.bk.android.time.entity;

public class NewServerMsgData extends BaseEntity<NewServerMsgInfo> {

	private static final long serialVersionUID = 5003412296021866105L;

}
