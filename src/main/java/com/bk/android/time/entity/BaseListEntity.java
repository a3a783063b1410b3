/*
 * Generic paging wrapper that Gson fills from a list response: the items under list, plus flags
 * and offsets for the next page.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BaseListEntity<Data> extends BaseDataEntity {

	private static final long serialVersionUID = 5722884158764559532L;

	private int haspre;
	private int prestartpos;

	@SerializedName("next")
	private int hasnext;

	@SerializedName("cur_offset")
	private int curOffset;

	@SerializedName("offset")
	private int nextstartpos;

	@SerializedName("list")
	private ArrayList<Data> dataList;

	/**
	 * Null when the response has no list key.
	 */
	public ArrayList<Data> getDataList() {
		return dataList;
	}

	public boolean isHasNext() {
		// The server sends next as an int, and only 1 counts as more pages; 0 or any other number
		// reads as the last page.
		return hasnext == 1;
	}

	/**
	 * Mapped from the JSON offset key, not from cur_offset.
	 */
	public int getNextStartPos() {
		return nextstartpos;
	}
}
