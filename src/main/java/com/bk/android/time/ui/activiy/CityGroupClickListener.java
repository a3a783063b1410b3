/*
 * Consumes every group click by returning true, so tapping a letter header in the city list
 * neither collapses nor expands that group.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;
import android.widget.ExpandableListView;

class CityGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final CityActivity activity;

    CityGroupClickListener(CityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
        return true;
    }
}
