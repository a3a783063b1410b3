/*
 * Paged list of ChannelTask items; all paging fields come from BaseListEntity.
 */
package com.bk.android.time.entity;

public class ChannelTaskList extends BaseListEntity<ChannelTask> {

	private static final long serialVersionUID = -1018020317629145208L;

}
