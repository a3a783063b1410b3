/*
 * Types the shared response wrapper's payload as a single AppInfo.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.time.entity.BaseEntity;

public class AppInfoData extends BaseEntity<AppInfo>
{
	private static final long	serialVersionUID	= 6086604923775557144L;
}
