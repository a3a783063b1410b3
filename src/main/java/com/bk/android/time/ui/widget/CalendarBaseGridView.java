package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import gueei.binding.collections.ArrayListObservable;

/**
 * Calendar grid: a week per row, one cell per item of the data list (the cell shows the item's
 * text). A click on a cell is passed on with its position.
 */
public class CalendarBaseGridView extends GridView {

	public interface CalendarItemClickListener {
		void onCalendarItemClick(CalendarBaseGridView view, int position);
	}

	private final CalendarAdapter adapter = new CalendarAdapter();

	public CalendarBaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		setAdapter(adapter);
	}

	/** Shows the items of the list, and follows its later changes; null empties the grid. */
	public void setData(ArrayListObservable<?> data) {
		if (adapter.data != null) {
			adapter.data.unsubscribe(adapter);
		}
		adapter.data = data;
		if (data != null) {
			data.subscribe(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnCalendarItemClickListener(final CalendarItemClickListener listener) {
		setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onCalendarItemClick(CalendarBaseGridView.this, position);
			}
		});
	}

	private static class CalendarAdapter extends BaseAdapter implements ArrayListObservable.Observer {
		ArrayListObservable<?> data;

		@Override
		public void onCollectionChanged(ArrayListObservable<?> collection) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setText(String.valueOf(getItem(position)));
			return cell;
		}
	}
}
