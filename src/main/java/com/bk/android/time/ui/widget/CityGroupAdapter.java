/*
 * Holds the caller's letters and groups as parallel arrays: group i has header letters[i] and
 * children groups[i]. The arrays are kept as given. Group and child rows are plain TextViews built
 * by one helper. A recycled view is reused for either kind of row, so each view method sets its
 * own background.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * Cities grouped by initial: a group header per letter, its cities as children. A group left unread
 * (null) shows as empty.
 */
public class CityGroupAdapter extends BaseExpandableListAdapter {

	private Context context;
	private String[] letters;
	private String[][] groups;

	public CityGroupAdapter(Context context, String[] letters, String[][] groups) {
		this.context = context;
		this.letters = letters;
		this.groups = groups;
	}

	/** Position of the letter's group, or -1 when no group has that letter. */
	public int findGroupPosition(String letter) {
		// A linear scan that returns the first match; every entry of letters must be non-null.
		for (int i = 0; i < letters.length; i++) {
			if (letters[i].equals(letter)) {
				return i;
			}
		}
		return -1;
	}

	public String getChildCity(int groupPosition, int childPosition) {
		// There is no null check here; the list asks only for children that getChildrenCount
		// reports, and that is 0 for a null group.
		return groups[groupPosition][childPosition];
	}

	@Override
	public int getGroupCount() {
		return letters.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups[groupPosition] == null ? 0 : groups[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return letters[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildCity(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are child positions, so they are unique only within their group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		// A recycled row may last have been a white child, so the grey is set on every call,
		// because getTextView does not reset it.
		textView.setBackgroundColor(Color.LTGRAY);
		textView.setText(letters[groupPosition]);
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		textView.setBackgroundColor(Color.WHITE);
		textView.setText(getChildCity(groupPosition, childPosition));
		return textView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private TextView getTextView(View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView textView = new TextView(context);
		// 10 dp becomes pixels by screen density; for example, density 2 gives 20 px on each side.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextColor(Color.BLACK);
		return textView;
	}
}
