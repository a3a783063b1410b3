package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One feedback message: the user's own on the left, the staff's replies on the right. Time in
 * seconds.
 */
public class FeedbackInfo extends BaseDataEntity {

	private static final long serialVersionUID = -4214738651802546137L;

	@SerializedName("content")
	private String content;

	@SerializedName("time")
	private long time;

	@SerializedName("left")
	private boolean left;

	/** Added on this device and not yet in a loaded page. */
	private boolean local;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isLeft() {
		return left;
	}

	public void setLeft(boolean left) {
		this.left = left;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}
}
