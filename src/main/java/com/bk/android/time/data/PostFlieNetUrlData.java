/*
 * Holds a static URL map and two nested Gson-mapped types. FileData reads its file field from the
 * JSON key "file", and FileInfoData is a BaseEntity typed with FileData.
 */
package com.bk.android.time.data;

import com.bk.android.time.entity.BaseDataEntity;
import com.bk.android.time.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PostFlieNetUrlData {
	/**
	 * Shared by every use of the class, because the map is static.
	 */
	private static HashMap<String, String> urlMap = new HashMap<String, String>();
	
	private class FileInfoData extends BaseEntity<FileData>{
		private static final long	serialVersionUID	= -1217089954958639352L;
	}
	
	private class FileData extends BaseDataEntity{
		private static final long	serialVersionUID	= 4877700187013461837L;
		@SerializedName(value = "file")
		private String				file;
	}
	
}
