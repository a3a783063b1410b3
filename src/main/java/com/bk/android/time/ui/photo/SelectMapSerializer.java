/*
 * Converts the selection map to and from a list of key-value entries, the form ImageHandler writes
 * during serialization. Both directions keep the order of entries.
 */
package com.bk.android.time.ui.photo;

import com.bk.android.time.model.lightweight.AddImgModel.BitmapInfo;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class SelectMapSerializer {
	/**
	 * A null map gives null. Each entry becomes a SimpleEntry holding the same key and value.
	 */
	public static ArrayList<SimpleEntry<String, BitmapInfo>> toEntryList(LinkedHashMap<String, BitmapInfo> selectMap) {
		ArrayList<SimpleEntry<String, BitmapInfo>> ent = null;
		if (selectMap == null) {
			return null;
		} else {
			ent = new ArrayList<SimpleEntry<String, BitmapInfo>>();
		}
		Iterator<Entry<String, BitmapInfo>> iter = selectMap.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, BitmapInfo> entry = iter.next();
			ent.add(new SimpleEntry<String, BitmapInfo>(entry));
		}
		return ent;
	}

	public static LinkedHashMap<String, BitmapInfo> toSelectMap(Object obj) {
		ArrayList<SimpleEntry<String, BitmapInfo>> ent = null;
		try {
			// The generic cast is unchecked. Only a non-list object fails here, and it leaves ent
			// null, which gives a null map.
			ent = (ArrayList<SimpleEntry<String, BitmapInfo>>) obj;
		} catch (Exception e) {}
		return toSelectMap(ent);
	}
	
	/**
	 * A null list gives null. If keys repeat, the later entry's value wins but the key keeps its
	 * first position.
	 */
	public static LinkedHashMap<String, BitmapInfo> toSelectMap(ArrayList<SimpleEntry<String, BitmapInfo>> ent) {
		LinkedHashMap<String, BitmapInfo> selectMap = null;
		if (ent == null) {
			return null;
		} else {
			selectMap = new LinkedHashMap<String, BitmapInfo>();
		}
		Iterator<SimpleEntry<String, BitmapInfo>> iter = ent.iterator();
		while (iter.hasNext()) {
			SimpleEntry<String, BitmapInfo> entry = iter.next();
			selectMap.put(entry.getKey(), entry.getValue());
		}
		return selectMap;
	}
}
