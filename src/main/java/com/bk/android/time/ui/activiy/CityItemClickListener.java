/*
 * Returns a city chosen from the search results, using the same "value" extra and RESULT_OK as the
 * grouped list, then closes the picker.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CityActivity activity;

    CityItemClickListener(CityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position is resolved through searchAdapter, the adapter that CitySearchWatcher
        // refreshes after each filtering pass.
        String city = this.activity.searchAdapter.getCityAt(position);
        Intent intent = new Intent();
        intent.putExtra("value", city);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
