/*
 * About screen that shows the app version; clicks on the app name go to AboutClickListener, which
 * receives this activity.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.util.DeviceInfo;
import com.didizq.R;

public class AboutActivity extends BaseAppActivity {

	long lastClickTime;
	int clickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_about_lay);
		setTitle(R.string.setting_about);

		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		// The version name from DeviceInfo is formatted into the about_version string resource.
		tvVersion.setText(getString(R.string.about_version,
				DeviceInfo.getVersionName(getApplicationContext())));
		View appName = findViewById(R.id.about_app_name);
		appName.setOnClickListener( new AboutClickListener(this));
	};
}
