/*
 * Withdrawal form bound to WithdrawTypeViewModel. An int "type" extra sets the title, 1 for Alipay
 * and any other value for bank card, and is passed to the view model, which loads its data once
 * the layout is set.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bk.android.time.model.lightweight.WithdrawTypeViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.didizq.R;

/**
 * description：提现到支付宝或银行卡
 */
public class WithdrawTypeActivity extends BaseAppActivity{
	
	public static void start(Context context, int type) {
		Intent intent = new Intent(context, WithdrawTypeActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	@Override
	public boolean onHeadButtonClick(boolean fromLeft) {
		// The right head button opens registration; both buttons then also get the base class
		// handling.
		if(!fromLeft){
			Navigator.openRegister(self);
		}
		return super.onHeadButtonClick(fromLeft);
	}

	private WithdrawTypeViewModel viewModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to 1, which gives the Alipay title.
		int type = getIntent().getIntExtra("type", 1);
		viewModel = new WithdrawTypeViewModel(this,this,type);
		View contentView = inflateLayout(R.layout.uniq_withdraw_alipay_lay,viewModel);
		setContentView(contentView);
		viewModel.loadData();
		if(type == 1){
			setTitle("提现到支付宝");
		}else{
			setTitle("提现到银行卡");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view model's onPause is called here, after the base class onDestroy has run.
		viewModel.onPause();
	}
	
}
