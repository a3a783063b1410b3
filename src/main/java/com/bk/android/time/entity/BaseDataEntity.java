package com.bk.android.time.entity;

import java.io.Serializable;

/**
 * Base of every Gson entity; Serializable so results can be cached and passed in intents.
 */
public class BaseDataEntity implements Serializable {

	private static final long serialVersionUID = 2270958386462713011L;
}
