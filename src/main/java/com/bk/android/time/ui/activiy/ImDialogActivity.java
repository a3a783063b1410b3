/*
 * Hosts an IM dialog object built by a serializable factory passed in the intent extra "factory".
 * The activity attaches the dialog in onCreate, lets it handle back presses and releases it in
 * onDestroy.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.model.im.AbsImDialogActivity;
import com.didizq.R;

public class ImDialogActivity extends AbsAppActivity{
	
	private AbsImDialogActivity imDialog;
	
	@Override
	protected int prepare() {
		return R.color.com_color_1;
	}

	@Override
	public void onBackPressed() {
		if(imDialog!=null){
			// Back reaches the activity only when a dialog exists and does not consume the press.
			if(!imDialog.handleBackPressed()){
				super.onBackPressed();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		AbsImDialogActivity.ImDialogActivityFactory factory=(AbsImDialogActivity.ImDialogActivityFactory)intent.getSerializableExtra("factory");
		if(factory==null){
			finish();
			return ;
		}
		AbsImDialogActivity imDialog=factory.create();
		if(imDialog==null){
			finish();
			return ;
		}
		this.imDialog=imDialog;
		this.imDialog.attach(this, savedInstanceState);
		// setFinishOnTouchOutside exists only from API 11 (Honeycomb) onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(imDialog.shouldFinishOnTouchOutside());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(imDialog!=null){
			imDialog.release();
		}
	}
}
