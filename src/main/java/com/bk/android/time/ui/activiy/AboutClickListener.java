/*
 * Counts quick taps, keeping the count and last tap time on the AboutActivity, and calls
 * setSwitchServerVisible once five taps each arrive under a second apart.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.data.AppSettings;

class AboutClickListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if (activity.lastClickTime == 0) {
			activity.lastClickTime = currentTime;
		}
		if ((currentTime - activity.lastClickTime) < 1000) {
			activity.clickCount++;
			activity.lastClickTime = currentTime;
			if (activity.clickCount >= 5) {
				AppSettings.getInstance().setSwitchServerVisible();
			}
		} else {
			// A gap of a second or more resets both values and is not itself counted; the next tap
			// starts again at 1.
			activity.clickCount = 0;
			activity.lastClickTime = 0;
		}
	}
}
