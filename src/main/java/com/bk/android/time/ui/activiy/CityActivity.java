/*
 * City picker that reads a JSON asset of cities grouped under index letters and shows them in a
 * fully expanded grouped list. A side index bar, a search box and a search result list are each
 * wired to listener classes that receive this activity. allCities collects every city name in
 * group order, and searchResults is the list backing the search adapter.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.AssortView;
import com.bk.android.time.ui.widget.CityGroupAdapter;
import com.bk.android.time.ui.widget.CitySearchAdapter;
import com.didizq.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市选择
 */
public class CityActivity extends BaseAppActivity {

	private String[][] cityGroups;
	CityGroupAdapter cityAdapter;
	CitySearchAdapter searchAdapter;
	ExpandableListView cityList;
	private EditText searchEdit;

	/**
	 * Each entry is both a group header and the key of a JSON array in city.json: 23 keys, in
	 * display order.
	 */
	private String sectionLetters[] = new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };

	ArrayList<String> allCities = new ArrayList<String>();
	ArrayList<String> searchResults = new ArrayList<String>();
	/**
	 * Reads the whole asset in 8192-byte chunks and decodes it as UTF-8; it returns null if
	 * opening or reading fails.
	 */
	private String readCityJson() {
		try (InputStream is = getAssets().open("city.json")) {
			int size;
			byte[] buffer = new byte[8192];
			ByteArrayBuffer bab = new ByteArrayBuffer(8192);
			 
			while ((size = is.read(buffer)) != -1) {
				bab.append(buffer, 0, size);
				buffer = new byte[8192];
			}
			return new String(bab.toByteArray(),"UTF8");
		} catch (Exception e) {
		}
		return null;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_city_lay);
		setTitle(R.string.tag_city);
		int n = sectionLetters.length;
		cityGroups = new String[n][];
		try {
			// Any exception here stops the loop and leaves the remaining cityGroups entries null.
			// That includes a null JSON string and a missing letter key, where optJSONArray
			// returns null so length() throws.
			JSONObject cityJsonObject = new JSONObject(readCityJson());
			for (int i = 0; i < n; i++) {
				JSONArray cityJsonArray = cityJsonObject.optJSONArray(sectionLetters[i]);
				int sectionSize = cityJsonArray.length();
				String[] section = new String[sectionSize];
				for (int j = 0; j < sectionSize; j++) {
					section[j] = cityJsonArray.getString(j);
					allCities.add(section[j]);
				}
				cityGroups[i] = section;
			}
		} catch (Exception e) {
		}
		cityList =(ExpandableListView) findViewById(R.id.city_elv);
		cityAdapter = new CityGroupAdapter(this,sectionLetters, cityGroups);
		cityList.setAdapter(cityAdapter);
		cityList.setOnChildClickListener(new CityChildClickListener(this));
		cityList.setOnGroupClickListener(new CityGroupClickListener(this));
		int groupSize = cityAdapter.getGroupCount();
		for (int i = 0; i < groupSize; i++) {
			cityList.expandGroup(i);
		}
		AssortView assortView = (AssortView) findViewById(R.id.assort);
		assortView.setOnTouchAssortListener(new CityAssortListener(this));
		final ListView searchResultLisView = (ListView) findViewById(R.id.search_result_lv);
		searchAdapter = new CitySearchAdapter(this,searchResults);
		searchResultLisView.setAdapter(searchAdapter);
		searchResultLisView.setOnItemClickListener(new CityItemClickListener(this));
		searchEdit = (EditText) findViewById(R.id.search_et);
	    searchEdit.addTextChangedListener(new CitySearchWatcher(this,searchResultLisView ));
	}


}
