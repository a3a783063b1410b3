/*
 * Typed wrapper whose entity payload is a SystemConfig; it adds no accessors.
 */
package com.bk.android.time.entity;

public class SystemConfigData extends BaseEntity<SystemConfig> {

	private static final long serialVersionUID = -2380861183779462514L;

}
