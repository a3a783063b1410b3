/*
 * Binds BaseEntity to WechatTaskList as its type argument and adds no members of its own.
 */
package com.bk.android.time.entity;

public class WechatTaskListData extends BaseEntity<WechatTaskList>{

	private static final long serialVersionUID = 741747346795463293L;

}
