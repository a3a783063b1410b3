/*
 * Scrolls the city list to the group for a letter picked on the side index; a letter with no group
 * (findGroupPosition returns -1) leaves the list where it is.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.ui.widget.AssortView;

class CityAssortListener implements AssortView.AssortViewListener {
    final CityActivity activity;

    CityAssortListener(CityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLetterSelected(String s) {
        int groupPosition = this.activity.cityAdapter.findGroupPosition(s);
        if (groupPosition != -1) {
            this.activity.cityList.setSelectedGroup(groupPosition);
        }
    }

    @Override
    public void onLetterReleased() {
    }
}
