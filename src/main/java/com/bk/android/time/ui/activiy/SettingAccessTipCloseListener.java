/*
 * Closes the access tip screen on click; the listener does nothing else.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class SettingAccessTipCloseListener implements View.OnClickListener {
    final SettingAccessTipActivity activity;

    SettingAccessTipCloseListener(SettingAccessTipActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
