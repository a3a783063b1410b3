/*
 * Income list screen: binds IncomeListViewModel to its layout, wires the empty view's button to
 * IncomeToMainClickListener, and then asks the model for the total money.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.model.lightweight.IncomeListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.didizq.R;

public class IncomeListActivity extends BaseAppActivity {

	private IncomeListViewModel viewModel;

	/**
	 * The screen needs no extras; the view model supplies everything it shows.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, IncomeListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.income_list_title);
		viewModel = new IncomeListViewModel(self, this);
		setContentView(bindView(R.layout.uniq_income_list_lay, viewModel));
		// The empty view's button leads back to the main page 0.
		findViewById(R.id.go_earn_btn).setOnClickListener(new IncomeToMainClickListener(this));
		// Called after binding, so the total lands in views that already exist.
		viewModel.updateTotalMoney();
	}
}
