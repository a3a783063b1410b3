/*
 * Drives the invite-and-earn tab of MainActivity end to end against ApiServer through Robolectric.
 * It checks invite codes typed into the input dialog, the copy button, the link to the sharing
 * list and the share sheet. Each test starts from a fresh server and a cleared user id, then
 * reaches the tab through openInvitePage. Screens are read and clicked by walking view trees with
 * texts, findList and clickText, which are package-visible so WechatTaskPageTest reuses them.
 * Steps whose results come from the server are followed by waitUntil with a condition before
 * anything is asserted.
 */
package com.bk.android.time.ui.fragment;

import static com.bk.android.time.ServerTesting.finishing;
import static com.bk.android.time.ServerTesting.register;
import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.toast;
import static com.bk.android.time.ServerTesting.type;
import static com.bk.android.time.ServerTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.model.lightweight.UserModel;
import com.bk.android.time.ui.activiy.IncomeListActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.SharingListActivity;
import com.didizq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** Main page "invite & earn" against the replacement server: invite codes, copy, share sheet. */
@RunWith(RobolectricTestRunner.class)
public class InviteEarnPageTest {

	/**
	 * Runs before each test. The server is started first, then the stored user id is cleared so
	 * the next MainActivity begins with no logged-in user and makes a new guest.
	 */
	@Before
	public void setUp() throws Exception {
		startServer();
		UserProfileStore.setUserId("");
	}

	/**
	 * Stops the server after each test so the next setUp can start a new one.
	 */
	@After
	public void tearDown() {
		ApiServer.stop();
	}

	@Test
	public void aFriendsCodeCreditsBothAndShowsInTheirLists() throws Exception {
		// The friend registers through the app itself, which leaves that account logged in. Its
		// invite code is read from the store before logging out, because the guest's later login
		// replaces what the store holds.
		register("13800003333", "secret1");
		String friendCode = UserProfileStore.getInviteCode();
		new UserModel().logout();

		final View page = openInvitePage();
		// The guest's name is kept so that the friend's sharing list can be checked for it at the
		// end.
		String guest = UserProfileStore.getName();
		enterCode(page, friendCode);
		waitUntil(toast("恭喜您，已获得1.00元"));
		// Waiting for the toast alone could let the income list open before the refreshed user
		// info is saved. This condition waits for both a hidden input button and a stored inviter
		// uid.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The user info that follows the reward carries the friend's uid and the new total.
				return page.findViewById(R.id.invite_input_btn).getVisibility() == View.GONE
						&& !UserProfileStore.getInviteUid().isEmpty();
			}
		});

		// The guest, still logged in, must have exactly one income row, carrying the invite label,
		// and a running total of 1.00.
		IncomeListActivity incomes = Robolectric.setupActivity(IncomeListActivity.class);
		ListView incomeRows = waitForRows(incomes);
		assertEquals(1, incomeRows.getAdapter().getCount());
		assertTrue(texts(incomeRows.getAdapter().getView(0, null, incomeRows)).contains("好友邀请"));
		assertTrue(texts(incomes.getWindow().getDecorView()).contains("累计收益：1.00元"));

		// Switches to the friend by logging the guest out and logging back in through
		// LoginActivity with the credentials registered above. finishing(login) waits for the
		// login screen to close after a successful login.
		new UserModel().logout();
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_user_et, "13800003333");
		type(login, R.id.login_psw_et, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(finishing(login));
		SharingListActivity sharing = Robolectric.setupActivity(SharingListActivity.class);
		ListView sharingRows = waitForRows(sharing);
		// The friend's sharing list must hold one row naming this guest with the amount 2.00; this
		// is how the test shows that the friend was credited too.
		assertEquals(1, sharingRows.getAdapter().getCount());
		String row = texts(sharingRows.getAdapter().getView(0, null, sharingRows));
		assertTrue(row, row.contains(guest) && row.contains("2.00"));
	}

	@Test
	public void anEmptyOwnOrUnknownCodeIsRefusedAndCreditsNothing() throws Exception {
		View page = openInvitePage();
		// An empty code is refused without waiting. The toast is read at once, and the dialog must
		// stay open for another try.
		page.findViewById(R.id.invite_input_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.invite_btn).performClick();
		assertEquals("请输入邀请码！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// The dialog is dismissed by hand so that the next enterCode opens a new one and reads it
		// through getLatestDialog.
		dialog.dismiss();

		// The guest's own code and an unknown code must each be refused with their own toast. The
		// input button must stay visible afterwards, because no inviter was accepted.
		enterCode(page, UserProfileStore.getInviteCode());
		waitUntil(toast("不能填写自己的邀请码"));
		enterCode(page, "NOSUCH");
		waitUntil(toast("邀请码不存在"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.invite_input_btn).getVisibility());

		// Nothing was credited: the income list is empty, and its button leads to main page 0.
		final IncomeListActivity incomes = Robolectric.setupActivity(IncomeListActivity.class);
		// go_earn_btn being shown means the list loaded empty. A missing extra would read as -1,
		// so the last assertion also proves that the extra was sent.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return incomes.findViewById(R.id.go_earn_btn).isShown();
			}
		});
		incomes.findViewById(R.id.go_earn_btn).performClick();
		Intent toMain = shadowOf(incomes).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(0, toMain.getIntExtra(MainActivity.EXTRA_CURRENT_ID, -1));
	}

	@Test
	public void copySharingListAndShareSheet() throws Exception {
		View page = openInvitePage();
		String code = UserProfileStore.getInviteCode();
		// The page shows the guest's own code after its label, and the copy button must put
		// exactly that code on the system clipboard.
		assertTrue(texts(page).contains("我的邀请码：" + code));
		page.findViewById(R.id.invite_copy_btn).performClick();
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Tapping the sharing-money area must start SharingListActivity, read from the
		// application's recorded started activities.
		page.findViewById(R.id.sharing_money_lay).performClick();
		assertEquals(SharingListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());

		// The first target clicked must close the sheet and hand off to the app's WXEntryActivity.
		page.findViewById(R.id.invite_share_btn).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(texts(sheet.getWindow().getDecorView()).contains("分享红包到"));
		clickText(sheet.getWindow().getDecorView(), "微信好友");
		assertTrue(!sheet.isShowing());
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.didizq.wxapi.WXEntryActivity", answer.getComponent().getClassName());

		// The two further targets clicked here must end with a success toast instead.
		// ShadowToast.reset clears the toasts recorded during the first of them before the second
		// share starts.
		page.findViewById(R.id.invite_share_btn).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新浪微博");
		waitUntil(toast("分享成功"));
		ShadowToast.reset();
		page.findViewById(R.id.invite_share_btn).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ空间");
		waitUntil(toast("分享成功"));
	}

	/** MainActivity with the guest of its auto login, on page 2 with its rules loaded. */
	private static View openInvitePage() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Page 2 is opened only once the automatic login has finished and the guest has an invite
		// code, since the tests read that code from the store.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UserProfileStore.isLoggedIn() && !UserProfileStore.getInviteCode().isEmpty();
			}
		});
		main.findViewById(R.id.main_tab_2).performClick();
		// The tab's fragment is looked up by the tag MainActivity gives tab 2. Its root view is
		// what every later lookup searches.
		final View page = main.getSupportFragmentManager().findFragmentByTag(main.getTabTag(2)).getView();
		// The rules text appearing means the page's server data has loaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(page).contains("好友填写你的邀请码");
			}
		});
		// Clears the dialogs recorded so far, so the tests' getLatestDialog calls see only dialogs
		// they open themselves.
		ShadowDialog.reset();
		return page;
	}

	/**
	 * Opens the input dialog, types the code and submits it, without waiting; callers wait for the
	 * toast that follows. An empty string submits an empty code.
	 */
	private static void enterCode(View page, String code) {
		page.findViewById(R.id.invite_input_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.invite_code_et)).setText(code);
		dialog.findViewById(R.id.invite_btn).performClick();
	}

	/**
	 * Finds the first ListView in the activity's window and waits until its adapter has at least
	 * one row. The activity must contain a ListView.
	 */
	private static ListView waitForRows(Activity activity) throws Exception {
		final ListView list = (ListView) findList(activity.getWindow().getDecorView());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return list;
	}

	/**
	 * Searches depth-first, checking the view itself before its children in order. Returns the
	 * first ListView met, or null when the subtree holds none; visibility is not checked.
	 */
	private static View findList(View view) {
		if (view instanceof ListView) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of every shown TextView under view, one per line. */
	static String texts(View view) {
		// A view that is INVISIBLE or GONE adds nothing, and neither does anything under it. For a
		// layout holding a visible TextView "A" and a gone TextView "B", the result is "A\n".
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView, buttons included, adds its own text and ends the walk at that view.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(texts(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * Searches depth-first for a TextView whose text equals the given text exactly, and clicks the
	 * first match; visibility is not checked.
	 */
	static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// performClick returns true only when a click listener ran. A match without a listener
			// therefore does not stop the search, and later matches are still tried.
			return view.performClick();
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}




}
