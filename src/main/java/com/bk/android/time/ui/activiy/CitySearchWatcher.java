package com.bk.android.time.ui.activiy;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
        ListView listView;
        int state;
        if (!TextUtils.isEmpty(editable)) {
            String obj = editable.toString();
            this.activity.searchResults.clear();
            for (String str : this.activity.allCities) {
                if (str.indexOf(obj) > -1) {
                    this.activity.searchResults.add(str);
                }
            }
            this.activity.searchAdapter.notifyDataSetChanged();
            this.activity.findViewById(R.id.city_lay).setVisibility(8);
            if (this.activity.searchResults.size() == 0) {
                listView = this.listView;
                state = 8;
            } else {
                listView = this.listView;
                state = 0;
            }
            listView.setVisibility(state);
            return;
        }
        this.activity.findViewById(R.id.city_lay).setVisibility(0);
        this.listView.setVisibility(8);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
