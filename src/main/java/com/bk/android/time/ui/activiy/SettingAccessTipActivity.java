package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didizq.R;

/**
 * Tip shown over the system's usage-access settings: which switch to turn on; closes on its button.
 */
public class SettingAccessTipActivity extends Activity {

	public static void start(Context context) {
		Intent intent = new Intent(context, SettingAccessTipActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_setting_access_tip_lay);
		findViewById(R.id.close_btn).setOnClickListener(new SettingAccessTipCloseListener(this));
	}
}
