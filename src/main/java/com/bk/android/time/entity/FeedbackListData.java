/*
 * Reply envelope whose data field holds one FeedbackList object.
 */
package com.bk.android.time.entity;

public class FeedbackListData extends BaseEntity<FeedbackList> {

	private static final long serialVersionUID = 3316850421360327467L;

}
