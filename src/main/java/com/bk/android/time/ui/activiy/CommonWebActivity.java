/*
 * Hosts CommonWebFragment for a URL passed as an extra, with ads enabled and swipe-back off. When
 * the URL contains the goods list URL, a right-side menu item is added. Clicking it opens the
 * recommended apps at once if the user is logged in; otherwise the action is handed to
 * registerRetry.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.ApiUrls;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.CommonWebFragment;
import com.didizq.R;

public class CommonWebActivity extends BaseAppActivity {

	public static void launch(Context context, String url) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("extra_name_url", url);
		// NEW_TASK lets callers start this activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean onHeadButtonClick(boolean fromLeft) {
		if (!fromLeft) {
			Runnable runnable = new OpenRecommendedAppsRunnable(this);
			if (!UserProfileStore.isLoggedIn()) {
				registerRetry(runnable);
			} else {
				runnable.run();
			}
		}
		return super.onHeadButtonClick(fromLeft);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonWebFragment common = new CommonWebFragment();
		Bundle bundle = new Bundle();
		String url = getIntent().getStringExtra("extra_name_url");
		bundle.putString("extra_name_url", url);
		common.setArguments(bundle);
		common.setAdEnabled(true);
		getSupportFragmentManager().beginTransaction().add(getRootId(), common).commit();
		String taskListUrl = ApiUrls.getInstance().getGoodsListUrl(null);
		// indexOf > -1 is a substring test, so any longer URL that contains the goods list URL
		// also matches.
		if (!TextUtils.isEmpty(url) && url.indexOf(taskListUrl) > -1) {
			addMenuItem(getString(R.string.setting_app_download), R.drawable.ic_beibi_task, 0);
			setMenuEnabled(true);
		}
		setSwipeBackEnabled(false);
	}
}
