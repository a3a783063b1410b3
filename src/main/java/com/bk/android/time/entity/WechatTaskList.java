/*
 * A typed list of WechatTask items; all list handling is inherited from BaseListEntity.
 */
package com.bk.android.time.entity;

public class WechatTaskList extends BaseListEntity<WechatTask>{

	private static final long serialVersionUID = -2225875062647321005L;

}
