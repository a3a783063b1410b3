/*
 * Binds BaseEntity to WithdrawInfo as its type argument and adds nothing else.
 */
package com.bk.android.time.entity;

public  class WithdrawInfoData extends BaseEntity<WithdrawInfo>{

	private static final long serialVersionUID = 3118984978136202716L;

}
