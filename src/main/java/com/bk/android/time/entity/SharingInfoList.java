package com.bk.android.time.entity;

/**
 * A page of SharingInfo items with the element type fixed for Gson.
 */
public class SharingInfoList extends BaseListEntity<SharingInfo> {

	private static final long serialVersionUID = -1723137152236435740L;

}
