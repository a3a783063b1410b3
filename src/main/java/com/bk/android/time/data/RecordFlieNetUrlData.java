package com.bk.android.time.data;

import com.bk.android.dao.PreferencesDao;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.entity.BaseDataEntity;
import com.bk.android.time.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Holds the static state for syncing records: an initialized flag, the record URL map and a map of
 * pending URLs. startSync launches a RecordSyncThread. The flag, the record map and getDao are
 * package-visible, so other classes in this package can reach them.
 */
public class RecordFlieNetUrlData {
	static boolean								initialized;
	static HashMap<String, String>		recordUrlMap		= new HashMap<String, String>();
	private static HashMap<String, String>	pendingUrlMap	= new HashMap<String, String>();
	
	public static void startSync(){
		Thread thread = new RecordSyncThread();
		// Minimum priority lets the sync yield the CPU to foreground threads.
		thread.setPriority(Thread.MIN_PRIORITY);
		// Each call starts a new thread. Nothing here stops two syncs from running at once.
		thread.start();
	}
	
	private class FileInfoData extends BaseEntity<FileData>{
		private static final long	serialVersionUID	= -1217089954958639352L;
	}
	
	private class FileData extends BaseDataEntity{
		private static final long	serialVersionUID	= 4877700187013461837L;
		/**
		 * Gson fills this field from the JSON key "file".
		 */
		@SerializedName(value = "file")
		private String				file;
	}
	
	static PreferencesDao getDao(){
		return DBPreferencesProvider.getStore();
	}
}
