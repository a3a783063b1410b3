/*
 * Filters the city picker as the user types. A non-empty query swaps the grouped city layout for a
 * list of matching names, and clearing the query swaps them back. Only afterTextChanged does any
 * work; the other two callbacks are empty.
 */
package com.bk.android.time.ui.activiy;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.didizq.R;

class CitySearchWatcher implements TextWatcher {
    final CityActivity activity;
    final ListView listView;

    CitySearchWatcher(CityActivity activity, ListView listView) {
        super();
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int state;
        if (!TextUtils.isEmpty(editable)) {
            String text = editable.toString();
            // Results are rebuilt from scratch on every edit. Matching is a case-sensitive
            // substring test, so a query matches a city containing it anywhere in its name.
            this.activity.searchResults.clear();
            for (String city : this.activity.allCities) {
                if (city.indexOf(text) > -1) {
                    this.activity.searchResults.add(city);
                }
            }
            this.activity.searchAdapter.notifyDataSetChanged();
            this.activity.findViewById(R.id.city_lay).setVisibility(View.GONE);
            // The result list is hidden when nothing matches, which leaves neither view visible
            // until the query changes.
            if (this.activity.searchResults.size() == 0) {
                state = View.GONE;
            } else {
                state = View.VISIBLE;
            }
            this.listView.setVisibility(state);
            return;
        }
        // Empty or null text restores the grouped list and hides the results.
        this.activity.findViewById(R.id.city_lay).setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
