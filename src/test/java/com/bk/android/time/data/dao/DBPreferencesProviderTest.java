/*
 * Round-trips values through PreferencesDao against DBPreferencesProvider's content URI, showing
 * that an entry is identified by its key together with its type: the same key holds separate
 * values under two types, a second put replaces the first, and clearing one type leaves the
 * others.
 */
package com.bk.android.time.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bk.android.dao.PreferencesDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBPreferencesProviderTest {

	@Test
	public void valuesRoundTripThroughTheManifestsProviderKeyedByKeyAndType() {
		PreferencesDao dao = new PreferencesDao(RuntimeEnvironment.getApplication(), DBPreferencesProvider.contentUri);
		dao.putString("KEY_NAME", "old", "PREFERENCE_TYPE_USER_DATA");
		dao.putString("KEY_NAME", "新", "PREFERENCE_TYPE_USER_DATA");
		dao.put("KEY_NAME", 7L, "PREFERENCE_TYPE_PERMANENT");
		dao.put("KEY_COIN", 12, "PREFERENCE_TYPE_USER_DATA");
		dao.put("TAG_NORMAL_SERVER", false, "PREFERENCE_TYPE_NORMAL");

		assertEquals("新", dao.get("KEY_NAME", "PREFERENCE_TYPE_USER_DATA", null));
		assertEquals(7L, dao.get("KEY_NAME", "PREFERENCE_TYPE_PERMANENT", 0L));
		assertEquals(12, dao.get("KEY_COIN", "PREFERENCE_TYPE_USER_DATA", 0));
		assertFalse(dao.get("TAG_NORMAL_SERVER", "PREFERENCE_TYPE_NORMAL", true));
		// A key never stored returns the default passed in.
		assertEquals("000000", dao.get("KEY_USER_ID", "PREFERENCE_TYPE_USER_DATA", "000000"));
		assertEquals(-1L, dao.getLong("missing", "ACTIVATE_TASK_CREATE_TIME", -1));

		ArrayList<String[]> all = dao.getAll("PREFERENCE_TYPE_USER_DATA");
		// Two user-data entries remain, KEY_NAME and KEY_COIN, because the first KEY_NAME put was
		// overwritten.
		assertEquals(2, all.size());
		assertTrue(dao.contains("KEY_COIN", "PREFERENCE_TYPE_USER_DATA"));
		dao.clear("PREFERENCE_TYPE_USER_DATA");
		// After clear, getAll gives null rather than an empty list.
		assertNull(dao.getAll("PREFERENCE_TYPE_USER_DATA"));
		assertFalse(dao.contains("KEY_COIN", "PREFERENCE_TYPE_USER_DATA"));
		// The permanent-type KEY_NAME survives the clear.
		assertEquals(7L, dao.get("KEY_NAME", "PREFERENCE_TYPE_PERMANENT", 0L));
	}
}
