/*
 * Leaves the income list for the main screen. MainActivity is started with EXTRA_CURRENT_ID set to
 * 0, and the income list then finishes so it leaves the back stack.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.view.View;

class IncomeToMainClickListener implements View.OnClickListener {
    final IncomeListActivity activity;

    IncomeToMainClickListener(IncomeListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_CURRENT_ID, 0);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
