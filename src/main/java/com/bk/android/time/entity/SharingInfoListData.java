package com.bk.android.time.entity;

/**
 * Binds BaseEntity's type parameter to SharingInfoList.
 */
public class SharingInfoListData extends
		BaseEntity<SharingInfoList> {

	private static final long serialVersionUID = -2235810050665349551L;

}
