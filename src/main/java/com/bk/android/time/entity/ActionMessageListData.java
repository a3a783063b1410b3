/*
 * Reply envelope whose data field holds a list of MessageInfo.
 */
package com.bk.android.time.entity;

import java.util.ArrayList;

public class ActionMessageListData extends BaseEntity<ArrayList<MessageInfo>> {

	private static final long serialVersionUID = -3967190187240637522L;

}
