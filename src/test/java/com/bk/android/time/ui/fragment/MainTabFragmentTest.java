/*
 * Checks that the "me" tab of MainActivity follows the login state while the activity is never
 * paused and resumed. The page is watched through three changes: the automatic guest login, a
 * reward refetch that raises the coin balance, and a logout. The test also checks where the
 * withdraw and login buttons lead.
 */
package com.bk.android.time.ui.fragment;

import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.model.lightweight.UserModel;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.WithdrawTypeActivity;
import com.bk.android.time.util.PriceFormatter;
import com.didizq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.ApiServer;

/** The "me" page (MainActivity page 3) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	@Test
	public void mePageFollowsTheLoginStateWithoutAResume() throws Exception {
		// The server is started and the user id cleared inside the test, because this class has no
		// @Before.
		startServer();
		UserProfileStore.setUserId("");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_3).performClick();
		final TextView name = (TextView) main.findViewById(R.id.me_name_tv);
		View login = main.findViewById(R.id.me_login_btn);
		// The page hides and shows the login button's parent row, so visibility is checked on that
		// row.
		View loginRow = (View) login.getParent();

		// The automatic login of MainActivity makes a guest; its broadcast refreshes the page.
		waitUntil(() -> name.getText().toString().startsWith("游客"));
		assertEquals(View.GONE, loginRow.getVisibility());
		final TextView money = (TextView) main.findViewById(R.id.me_money_tv);
		// A new guest starts at 0 coins, formatted through PriceFormatter the same way the page
		// formats it.
		assertEquals(PriceFormatter.format(0), money.getText().toString());
		// A user-data save through any UserModel (here the red packet's refetch) reaches the page.
		new UserModel().fetchReward();
		// Both conditions are needed: the stored coin must reach 100 and the page text must show
		// it formatted. The wait therefore covers both the save and the page refresh.
		waitUntil(() -> UserProfileStore.getCoin() == 100 && PriceFormatter.format(100).equals(money.getText().toString()));
		main.findViewById(R.id.me_withdraw_bank_tv).performClick();
		Intent withdraw = shadowOf(main).getNextStartedActivity();
		assertEquals(WithdrawTypeActivity.class.getName(), withdraw.getComponent().getClassName());
		// getIntExtra defaults to 0 here, so this fails both when the "type" extra is missing and
		// when it differs from 2.
		assertEquals(2, withdraw.getIntExtra("type", 0));

		new UserModel().logout();
		// Idling the main looper runs anything the logout left queued there before the page is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.user_center_name_login_tip), name.getText().toString());
		assertEquals(View.VISIBLE, loginRow.getVisibility());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

}
