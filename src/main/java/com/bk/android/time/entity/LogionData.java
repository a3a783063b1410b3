/*
 * Reply envelope whose data field holds one Logion object.
 */
package com.bk.android.time.entity;

public class LogionData extends BaseEntity<Logion> {

	private static final long serialVersionUID = -6148939476920419530L;

}
