package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bk.android.app.BaseApp;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.lightweight.UserModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.GetRewardDialog;
import com.didizq.R;

/**
 * Home: a pager with four pages (app tasks, WeChat tasks, invite and earn, me) under a tab bar.
 * On creation it logs in automatically and offers the sign-up red packet once.
 */
public class MainActivity extends BaseAppActivity implements View.OnClickListener {
	/** Index of the page to show. */
	public static final String EXTRA_CURRENT_ID = "EXTRA_CURRENT_ID";
	private static final int[] TAB_IDS = { R.id.main_tab_0, R.id.main_tab_1,
			R.id.main_tab_2, R.id.main_tab_3 };

	UserModel mainModel;
	boolean autoLoginRetried;
	GetRewardDialog rewardDialog;
	private BaseIntegralProxy.DataListener dataCallback;
	private ViewPager viewPager;
	private TextView[] tabViews = new TextView[TAB_IDS.length];
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_main_lay);
		viewPager = (ViewPager) findViewById(R.id.main_vp);
		viewPager.setOffscreenPageLimit(TAB_IDS.length - 1);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), TAB_IDS.length));
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabViews[i] = (TextView) findViewById(TAB_IDS[i]);
			tabViews[i].setTag(Integer.valueOf(i));
			tabViews[i].setOnClickListener(this);
		}
		setCurrentIndex(getIntent().getIntExtra(EXTRA_CURRENT_ID, 0));

		mainModel = new UserModel();
		dataCallback = new MainDataCallback(this);
		mainModel.addCallBack(dataCallback);
		mainModel.autoLogin();
		BaseApp.getMainHandler().postDelayed(new MainUpdateRunnable(this), 3000L);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.hasExtra(EXTRA_CURRENT_ID)) {
			setCurrentIndex(intent.getIntExtra(EXTRA_CURRENT_ID, 0));
		}
	}

	/** Tag under which the pager's adapter keeps the fragment of page i. */
	public String getTabTag(int i) {
		return "android:switcher:" + R.id.main_vp + ":" + i;
	}

	public void setCurrentIndex(int index) {
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index, false);
		}
		currentIndex = index;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == index);
		}
		refreshMenu();
		setTitle(tabViews[index].getText());
		if (index == 3) {
			addMenuItem(getString(R.string.title_setting), 0, 0);
			setMenuEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		setCurrentIndex(((Integer) v.getTag()).intValue());
	}

	public boolean onHeadButtonClick(boolean fromLeft) {
		if (!fromLeft && currentIndex == 3) {
			Navigator.openSetting(this);
			return true;
		}
		return super.onHeadButtonClick(fromLeft);
	}

	/** Back twice within two seconds closes the app; finishing never restarts this screen. */
	protected boolean isSwipeBackDisabled() {
		return true;
	}

	protected boolean usesBackButton() {
		return false;
	}
}
