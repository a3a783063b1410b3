/*
 * Holds one recommended app as parsed from server JSON through the Gson field names, together with
 * local download progress that other code writes through the setters. The list request reads the
 * package name and task list, and sets downloadState before storing a record; the DB_KEY_* strings
 * name the keys under which these fields are stored. Derived values are computed on each call: the
 * join flag from a "1"/"0" string, the APK path from the package name's hash, and the screenshot
 * list from a comma-separated string.
 */
package com.bk.android.time.integral.bk;

import android.text.TextUtils;

import com.bk.android.time.entity.BaseDataEntity;
import com.bk.android.time.util.CacheDirs;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppInfo extends BaseDataEntity
{
	private static final long	serialVersionUID				= -5788661689739247689L;

	/**
	 * Storage keys: the package name is kept under "file_name", and the name and download type
	 * reuse the generic "data1" and "data0" keys.
	 */
	public static final String	DB_KEY_FILE_PATH				= "file_path";
	public static final String	DB_KEY_CURRENT_SIZE				= "file_byte_current_size";
	public static final String	DB_KEY_SIZE						= "file_byte_size";
	public static final String	DB_KEY_URL						= "download_url";
	public static final String	DB_KEY_PACKAGE_NAME				= "file_name";
	public static final String	DB_KEY_DOWNLOAD_STATE			= "state";
	public static final String	DB_KEY_NAME						= "data1";
	public static final String	DB_KEY_DOWNLOAD_TYPE			= "data0";
	public static final String	DB_KEY_ID						= "id";

	/**
	 * Values for downloadState. The two negative codes sit apart from the 0 to 5 run, and the list
	 * request writes DOWNLOAD_STATE_FINISH for an app it finds already installed.
	 */
	public static final int		DOWNLOAD_STATE_NOTHING			= -2;
	public static final int		DOWNLOAD_STATE_INSTALL			= -1;
	public static final int     DOWNLOAD_STATE_START            = 0;
	public static final int     DOWNLOAD_STATE_STARTING         = 1;
	public static final int     DOWNLOAD_STATE_PAUSE            = 2;
	public static final int     DOWNLOAD_STATE_FINISH           = 3;
	public static final int     DOWNLOAD_STATE_FAIL             = 4;
	public static final int     DOWNLOAD_STATE_FAIL_OUT_MEMORY  = 5;

	/**
	 * Values for the server status field, which is read and written as a plain int.
	 */
	public static final int		STATUS_DONE						= 1;
	public static final int		STATUS_ING						= 2;
	public static final int		STATUS_INVALID					= 3;

	private int					id;

	@SerializedName("package_name")
	private String				packageName;
	@SerializedName("appId")
	private String				appId;
	@SerializedName("url")
	private String				url;
	@SerializedName("total_score")
	private int					totalScore;
	@SerializedName("icon")
	private String				icon;
	@SerializedName("desc_short")
	private String				descShort;
	@SerializedName("description")
	private String				desc;
	@SerializedName("size")
	private long				size;
	@SerializedName("name")
	private String				name;
	@SerializedName("taskList")
	private ArrayList<AppTaskInfo>	tasks;
	@SerializedName("taskSize")
	private int					taskSize;
	/**
	 * Kept as the server's string; only "1" reads as joined, so null or any other value counts as
	 * not joined.
	 */
	@SerializedName("had_join")
	private String				hadJoin;
	@SerializedName("version")
	private int					version;
	@SerializedName("status")
	private int					status;
	@SerializedName("recommend_app_list")
	private ArrayList<AppInfo>	recommendAppList;
	@SerializedName("task_finish_size")
	private int					taskFinishSize;
	@SerializedName("screenshot")
	private String				screenshot;
	@SerializedName("start_time")
	private long				startTime;

	/**
	 * Local download progress, written through the setters; downloadState takes the
	 * DOWNLOAD_STATE_* values.
	 */
	private int					downloadState;
	private long				currentSize;

	public int getId()
	{
		return id;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public int getTotalScore()
	{
		return totalScore;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getDescShort()
	{
		return descShort;
	}

	public String getDesc()
	{
		return desc;
	}

	public long getSize()
	{
		return size;
	}

	public String getName()
	{
		return name;
	}

	public int getTaskFinishSize()
	{
		return taskFinishSize;
	}

	public ArrayList<AppTaskInfo> getTasks()
	{
		return tasks;
	}

	public boolean isHadJoin()
	{
		return "1".equals(hadJoin);
	}

	public ArrayList<AppInfo> getRecommendAppList()
	{
		return recommendAppList;
	}

	public int getDownloadState()
	{
		return downloadState;
	}

	public long getCurrentSize()
	{
		return currentSize;
	}
	
	/**
	 * Builds the path from the download directory plus the package name's hashCode, so "a" (hash
	 * 97) gives <dir>97.apk. A hash can be negative, which gives a leading minus, and a null
	 * package name throws.
	 */
	public String getApkFilePath()
	{
		return CacheDirs.getDownloadDir() + getPackageName().hashCode() + ".apk";
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public void setDownloadState(int downloadState)
	{
		this.downloadState = downloadState;
	}

	public void setCurrentSize(long currentSize)
	{
		this.currentSize = currentSize;
	}

	public void setTaskFinishSize(int taskFinishSize)
	{
		this.taskFinishSize = taskFinishSize;
	}

	public void setSize(long size)
	{
		this.size = size;
	}
	
	public String getUrl()
	{
		return url;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setHadJoin(boolean joined)
	{
		if(joined)
		{
			this.hadJoin = "1";
		}
		else
		{
			this.hadJoin = "0";
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getStatus()
	{
		return status;
	}

	public String getAppId()
	{
		return appId;
	}

	public long getStartTime()
	{
		return startTime;
	}
	
	/**
	 * Splits the comma-separated string into URLs, so "x,y" gives [x, y] and split drops trailing
	 * empty pieces. The list is fixed-size over the array, and null comes back for a null or empty
	 * string.
	 */
	public List<String> getScreenshots(){
		
		if(!TextUtils.isEmpty(screenshot)){
			String [] screenshotUrls = screenshot.split(",");
			
			if(screenshotUrls != null){
				return Arrays.asList(screenshotUrls);
			}
		}
		return null;
	}
}
