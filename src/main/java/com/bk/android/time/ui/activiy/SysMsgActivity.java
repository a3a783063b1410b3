/*
 * Hosts a SysMsgFragment and picks the title from an int extra; start always passes type 2, and
 * onCreate falls back to 1 when the extra is missing.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.SysMsgFragment;
import com.didizq.R;

public class SysMsgActivity extends BaseAppActivity {

	/**
	 * description:打开消息列表
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context,SysMsgActivity.class);
        intent.putExtra("extra_name_type",2);
		// A Context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is
		// needed to start from it.
		if(!(context instanceof  Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type =  getIntent().getIntExtra("extra_name_type", 1);
		// Type 2 gets the new-user record title and any other value gets the system message title;
		// the same type is then passed to the fragment.
		if(type == 2){
			setTitle(R.string.msg_new_user_record_tip);
		}else{
			setTitle(R.string.tip_sys_msg);
		}
		getSupportFragmentManager().beginTransaction().add(getRootId(), new SysMsgFragment(type)).commit();
	}
}
