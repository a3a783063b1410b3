/*
 * Reads the caller's list directly, with no copy, so the count and every row's text reflect the
 * list as it is at each call. Rows are TextViews, recycled when the list offers one.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * City search results: shows the caller's own list; the caller calls notifyDataSetChanged after changing it.
 */
public class CitySearchAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> cities;

	public CitySearchAdapter(Context context, ArrayList<String> cities) {
		this.context = context;
		this.cities = cities;
	}

	public String getCityAt(int position) {
		// A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
		return cities.get(position);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return getCityAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Only newly made views get padding and colour; recycled ones already carry both from when
		// they were made.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextColor(Color.BLACK);
		}
		textView.setText(getCityAt(position));
		return textView;
	}
}
