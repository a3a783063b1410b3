/*
 * Shows the sharing list without a title bar, with the layout's own close button, and loads the
 * data after binding. Pause is forwarded to the model.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.model.lightweight.SharingListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.didizq.R;

public class SharingListActivity extends BaseAppActivity {

	private SharingListViewModel viewModel;

	public static void start(Context context) {
		context.startActivity(new Intent(context, SharingListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		viewModel = new SharingListViewModel(self, this);
		setContentView(bindView(R.layout.uniq_sharing_list_lay, viewModel));
		// With the title bar hidden, this button is the on-screen way to close the list.
		findViewById(R.id.close_btn).setOnClickListener(new SharingListCloseListener(this));
		viewModel.loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewModel.onPause();
	}
}
