/*
 * Entity wrapper whose payload is an AppInfoList, returned by getAppInfoList.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.time.entity.BaseEntity;

public class AppInfoListData extends BaseEntity<AppInfoList>
{
	private static final long	serialVersionUID	= -2419683532840213526L;

	public AppInfoList getAppInfoList()
	{
		return getData();
	}
}
