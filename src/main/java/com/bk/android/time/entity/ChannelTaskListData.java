/*
 * Binds BaseEntity's type parameter to ChannelTaskList and adds nothing of its own.
 */
package com.bk.android.time.entity;

public class ChannelTaskListData extends BaseEntity<ChannelTaskList> {

	private static final long serialVersionUID = 4944182578518423640L;

}
