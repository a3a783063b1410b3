/*
 * Finishes the sharing list activity when the attached view is clicked.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class SharingListCloseListener implements View.OnClickListener {
    final SharingListActivity activity;

    SharingListCloseListener(SharingListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
