/*
 * Tests the Alipay withdrawal screen for a guest holding 100 coins. setUp starts the stub server,
 * clears the stored id, and logs in through UserModel. Once the store reports logged in, it
 * fetches the reward until the coin count reads 100. open builds the screen with type 1 and waits
 * for the amount grid's four choices. fill, requestCode and pickAmount then drive the form, with
 * the SMS code read back from ApiServer for type "2". Results are checked through the screen
 * finishing, the stored coin count, toasts, and the income list.
 */
package com.bk.android.time.ui.activiy;

import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.type;
import static com.bk.android.time.ServerTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.model.lightweight.IncomeListViewModel;
import com.bk.android.time.model.lightweight.UserModel;
import com.didizq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubserver.ApiServer;

/** Withdrawal to Alipay against the replacement server: a guest holding the 1-yuan sign-up red packet. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTypeActivityTest {
	private static final String PHONE = "13800002222";
	private UserModel user;

	@Before
	public void setUp() throws Exception {
		startServer();
		UserProfileStore.setUserId("");
		user = new UserModel();
		user.autoLogin();
		// The reward is fetched only after the store reports logged in, so that request carries
		// the new guest's session.
		waitUntil(() -> UserProfileStore.isLoggedIn());
		user.fetchReward();
		waitUntil(() -> UserProfileStore.getCoin() == 100);
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	@Test
	public void withdrawalWithinTheBalanceLowersItAndIsListedAsIncome() throws Exception {
		final WithdrawTypeActivity activity = open();
		fill(activity, "a@alipay.test", "张三", PHONE);
		requestCode(activity);
		// Types the code the server issued for this phone with type "2".
		type(activity, R.id.withdraw_code_et, ApiServer.getSmsCode(PHONE, "2"));
		pickAmount(activity, 0);
		activity.findViewById(R.id.withdraw_confirm_btn).performClick();
		waitUntil(() -> activity.isFinishing());
		// Amount position 0 takes the whole balance, so 100 coins drop to 0.
		waitUntil(() -> UserProfileStore.getCoin() == 0);

		IncomeListActivity income = Robolectric.setupActivity(IncomeListActivity.class);
		final ListView list = find(income.getWindow().getDecorView(), ListView.class);
		// The list's adapter fills after loading, so the check waits for at least one row before
		// reading item 0.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		IncomeListViewModel.ItemViewModel row = (IncomeListViewModel.ItemViewModel) list.getAdapter().getItem(0);
		assertEquals("提现", row.bName.get());
		assertEquals("等待审核", row.bStatus.get());

		// The account is remembered for the next withdrawal.
		WithdrawTypeActivity again = open();
		// A fresh screen prefills the account field with the account used last.
		assertEquals("a@alipay.test", text(again, R.id.withdraw_account_et));
	}

	@Test
	public void wrongCodeOrOverTheBalanceIsRefusedWithTheServersMessage() throws Exception {
		WithdrawTypeActivity activity = open();
		fill(activity, "a@alipay.test", "张三", PHONE);
		requestCode(activity);
		// Types a code that differs from the issued one: "111111" if "000000" was sent, otherwise
		// "000000".
		type(activity, R.id.withdraw_code_et, "000000".equals(ApiServer.getSmsCode(PHONE, "2")) ? "111111" : "000000");
		pickAmount(activity, 0);
		activity.findViewById(R.id.withdraw_confirm_btn).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(activity, R.id.withdraw_code_et, ApiServer.getSmsCode(PHONE, "2"));
		// Position 1 is above the 100-coin balance, so the server refuses it, the screen stays
		// open, and the balance stays at 100.
		pickAmount(activity, 1);
		activity.findViewById(R.id.withdraw_confirm_btn).performClick();
		waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(100, UserProfileStore.getCoin());
	}

	@Test
	public void anEmptyFieldIsCaughtBeforeSending() throws Exception {
		WithdrawTypeActivity activity = open();
		// With the phone field empty, the code request is stopped by the local number check.
		activity.findViewById(R.id.withdraw_get_code_btn).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		// Each row holds an account, name, code, and the expected toast. No amount is ever picked,
		// so the third row, complete otherwise, fails only on the amount.
		String[][] cases = { { "", "张三", "1234", "请确认您的提现账号信息，不能为空！" },
				{ "a@alipay.test", "张三", "", "验证码不能为空！" },
				{ "a@alipay.test", "张三", "1234", "请选择提现金额！" } };
		for (String[] c : cases) {
			fill(activity, c[0], c[1], PHONE);
			type(activity, R.id.withdraw_code_et, c[2]);
			// The toast is read right after the click with no wait, so each refusal comes from the
			// screen's own checks.
			activity.findViewById(R.id.withdraw_confirm_btn).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// No code exists for the phone with type "2", so no code request reached the server.
		assertNull(ApiServer.getSmsCode(PHONE, "2"));
		assertFalse(activity.isFinishing());
	}

	private WithdrawTypeActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawTypeActivity.class).putExtra("type", 1);
		WithdrawTypeActivity activity = Robolectric.buildActivity(WithdrawTypeActivity.class, intent).setup().get();
		final GridView amounts = (GridView) activity.findViewById(R.id.withdraw_money_gv);
		// The four amount choices load after setup, so once open returns, callers can pick
		// positions 0 and 1.
		waitUntil(() -> amounts.getCount() == 4);
		return activity;
	}

	private static void fill(Activity activity, String account, String name, String phone) {
		type(activity, R.id.withdraw_account_et, account);
		type(activity, R.id.withdraw_name_et, name);
		type(activity, R.id.withdraw_phone_et, phone);
	}

	private static void requestCode(Activity activity) throws Exception {
		final TextView button = (TextView) activity.findViewById(R.id.withdraw_get_code_btn);
		button.performClick();
		// The countdown label and the disabled button show that the server accepted the code
		// request.
		waitUntil(() -> button.getText().toString().equals("剩余60秒"));
		assertFalse(button.isEnabled());
	}

	private static void pickAmount(Activity activity, int position) {
		GridView amounts = (GridView) activity.findViewById(R.id.withdraw_money_gv);
		// With a null view, performItemClick still calls the grid's item listener, passing the
		// position as both position and id.
		amounts.performItemClick(null, position, position);
	}


	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first view of the given type, counting the starting view
	 * itself, or null when there is none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

}
