/*
 * Copies the dao's stored pairs into the shared recordUrlMap while holding its lock, and sets
 * initialized inside that same lock.
 */
package com.bk.android.time.data;

import java.util.ArrayList;

/**
 * Loads the stored local path to uploaded URL pairs into RecordFlieNetUrlData.recordUrlMap.
 */
class RecordSyncThread extends Thread {
	static final String PREFERENCE_TYPE = "PREFERENCE_TYPE_RECORD_FILE_URL";

	@Override
	public void run() {
		ArrayList<String[]> pairs = RecordFlieNetUrlData.getDao().getAll(PREFERENCE_TYPE);
		synchronized (RecordFlieNetUrlData.recordUrlMap) {
			// A null result still marks the map as loaded, leaving it empty.
			if (pairs != null) {
				for (String[] pair : pairs) {
					RecordFlieNetUrlData.recordUrlMap.put(pair[0], pair[1]);
				}
			}
			RecordFlieNetUrlData.initialized = true;
		}
	}
}
