/*
 * Returns the tapped city from the grouped list to the caller and closes the picker.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

class CityChildClickListener implements ExpandableListView.OnChildClickListener {
    final CityActivity activity;

    CityChildClickListener(CityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // The activity's adapter maps the group and child positions to a city name, which goes
        // back as the "value" extra with RESULT_OK.
        String city = this.activity.cityAdapter.getChildCity(groupPosition, childPosition);
        Intent intent = new Intent();
        intent.putExtra("value", city);
        this.activity.setResult(Activity.RESULT_OK, intent);
        // The picker is finished here, before the click handler returns.
        this.activity.finish();
        return false;
    }
}
