/*
 * Holds one app task from server JSON plus three local flags that the list request sets: whether
 * the task can be finished now, is overdue, or was finished locally.
 */
package com.bk.android.time.integral.bk;

import android.text.TextUtils;

import com.bk.android.time.entity.BaseDataEntity;
import com.google.gson.annotations.SerializedName;

public class AppTaskInfo extends BaseDataEntity
{
	private static final long	serialVersionUID	= -7730850386693503647L;
	public static final int		TYPE_ACTIVATE		= 1;
	public static final int		TYPE_TARGET_ACTIVITY = 2;
	
	@SerializedName("taskId")
	private String				id;
	@SerializedName("type")
	private int				type;
	@SerializedName("ext")
	private String				expand;
	@SerializedName("taskName")
	private String				name;
	@SerializedName("taskDesc")
	private String				desc;
	@SerializedName("score")
	private int					score;
	/**
	 * Server finish flag; only 1 counts as finished, and setFinish writes 1 or 0.
	 */
	@SerializedName("finish")
	private int					finish;
	@SerializedName("finishTime")
	private long					finishTime;
	private boolean				isLocalFinsh;
	private boolean				isOverdue;
	private boolean				canFinsh;

	/**
	 * Accepts only the two known type codes, 1 and 2.
	 */
	public static boolean isTypeValid(int mType)
	{
		return TYPE_ACTIVATE == mType || TYPE_TARGET_ACTIVITY == mType;
	}
	
	/**
	 * The server sends seconds, so 1500 becomes 1,500,000 ms.
	 */
	public long getFinishTime()
	{
		return finishTime * 1000;
	}
	
	public void setCanFinsh(boolean canFinsh)
	{
		this.canFinsh = canFinsh;
	}

	public int getType()
	{
		return type;
	}

	public String getId()
	{
		return id;
	}

	public void setOverdue(boolean isOverdue)
	{
		this.isOverdue = isOverdue;
	}

	public int getScore()
	{
		return score;
	}

	public void setLocalFinsh(boolean isLocalFinsh)
	{
		this.isLocalFinsh = isLocalFinsh;
	}

	public void setFinish(boolean finish)
	{
		this.finish = finish ? 1 : 0;
	}

	public boolean isCanFinsh()
	{
		return canFinsh;
	}

	public boolean isOverdue()
	{
		return isOverdue;
	}

	public boolean isLocalFinsh()
	{
		return isLocalFinsh;
	}

	public boolean isFinished()
	{
		return finish == 1;
	}

	public String getName()
	{
		return name;
	}
	
	/**
	 * Null for a null or empty ext; otherwise the comma-separated pieces.
	 */
	public String[] getExpandArray()
	{
		return TextUtils.isEmpty(expand) ? null : expand.split(",");
	}
}
