/*
 * Drives the profile edit screen of a guest against the stub server. setUp starts the server,
 * clears the stored user id, opens the me page, clicks its head row, and builds
 * PersonInfoEditActivity from the intent that click started. Each test opens one row's dialog
 * through open. It then checks both the screen's widgets and the state held by UserProfileStore or
 * ApiServer. The phone and avatar tests build their inputs from server-side state, such as issued
 * SMS codes and the upload URL, read straight from ApiServer. tearDown stops the server so the
 * next test's startServer begins fresh.
 */
package com.bk.android.time.ui.activiy;

import static com.bk.android.time.ServerTesting.openMePage;
import static com.bk.android.time.ServerTesting.startServer;
import static com.bk.android.time.ServerTesting.toast;
import static com.bk.android.time.ServerTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bk.android.time.data.UserProfileStore;
import com.didizq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ApiServer;

/** The profile edit screen, opened from the "me" page of a guest, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoEditActivityTest {
	/**
	 * Eleven digits, used for binding; the test also tries a ten-digit number, which the screen
	 * rejects.
	 */
	private static final String PHONE = "13800003333";
	private MainActivity main;
	private PersonInfoEditActivity screen;

	@Before
	public void setUp() throws Exception {
		startServer();
		UserProfileStore.setUserId("");
		main = openMePage();
		main.findViewById(R.id.me_head_lay).performClick();
		// getNextStartedActivity hands over the intent recorded by the head-row click, so the
		// screen is built with the extras the app itself passed.
		screen = Robolectric.buildActivity(PersonInfoEditActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	@Test
	public void aSavedNicknameShowsOnTheScreenAndARefusedOneKeepsTheDialog() throws Exception {
		final TextView shown = (TextView) screen.findViewById(R.id.person_info_nickname_tv);
		// A guest's default nickname begins with the guest prefix rather than being empty, and the
		// dialog opens prefilled with it.
		assertTrue(shown.getText().toString().startsWith("游客"));
		Dialog dialog = open(R.id.person_info_nickname_lay);
		EditText field = (EditText) dialog.findViewById(R.id.nickname_et);
		assertEquals(shown.getText().toString(), field.getText().toString());

		// A whitespace-only name is refused on the spot: the tip toast is asserted with no wait in
		// between.
		field.setText("  ");
		dialog.findViewById(R.id.nickname_save_btn).performClick();
		assertEquals(screen.getString(R.string.edit_baby_nickanme_not_null_tip), ShadowToast.getTextOfLatestToast());
		// This name goes to the server, whose refusal comes back as a toast while the dialog stays
		// open.
		field.setText("违禁词");
		dialog.findViewById(R.id.nickname_save_btn).performClick();
		waitUntil(toast("昵称含有违禁词"));
		assertTrue(dialog.isShowing());

		// Surrounding spaces are trimmed before saving, so " 小明 " ends up stored and shown as
		// "小明".
		field.setText(" 小明 ");
		dialog.findViewById(R.id.nickname_save_btn).performClick();
		waitUntil(() -> "小明".equals(shown.getText().toString()));
		// The screen shows the saved user before the dialog has its answer.
		waitUntil(() -> !dialog.isShowing());
		assertEquals("小明", UserProfileStore.getName());
	}

	@Test
	public void aPhoneIsBoundOnlyWithTheRightCodeAndAWrongNumberIsNotSent() throws Exception {
		final TextView number = (TextView) screen.findViewById(R.id.person_info_phone_tv);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.person_info_phone_unbound_tv).getVisibility());
		Dialog dialog = open(R.id.person_info_phone_lay);
		EditText phone = (EditText) dialog.findViewById(R.id.phone_dialog_phone_et);
		EditText code = (EditText) dialog.findViewById(R.id.phone_dialog_code_et);
		final TextView getCode = (TextView) dialog.findViewById(R.id.phone_dialog_get_code_btn);

		// Ten digits fail the local number check, so the code request never reaches the server.
		// ApiServer then holds no code for that number with type "1", and the button stays
		// enabled.
		phone.setText("2380000333");
		getCode.performClick();
		code.setText("123456");
		dialog.findViewById(R.id.phone_dialog_confirm_btn).performClick();
		// Idling runs the main-thread work posted by the confirm click, so its toast is shown
		// before the assert reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		assertNull(ApiServer.getSmsCode("2380000333", "1"));
		assertTrue(getCode.isEnabled());

		phone.setText(PHONE);
		getCode.performClick();
		// Once the server issues a code, the button shows the 60-second countdown label and is
		// disabled.
		waitUntil(() -> "剩余60秒".equals(getCode.getText().toString()));
		assertFalse(getCode.isEnabled());
		String right = ApiServer.getSmsCode(PHONE, "1");
		// Types a code certain to differ from the issued one: "111111" if the server sent
		// "000000", otherwise "000000".
		code.setText("000000".equals(right) ? "111111" : "000000");
		dialog.findViewById(R.id.phone_dialog_confirm_btn).performClick();
		waitUntil(toast("验证码错误"));
		assertTrue(dialog.isShowing());
		assertEquals("", number.getText().toString());
		// The countdown gives the button back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Sixty seconds on the paused main looper's clock run the whole countdown without real
		// waiting, so the label returns to its default text.
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// The issued code still works after a wrong try and after the countdown ends, so typing it
		// now binds the phone.
		code.setText(right);
		dialog.findViewById(R.id.phone_dialog_confirm_btn).performClick();
		waitUntil(() -> PHONE.equals(number.getText().toString()));
		assertFalse(dialog.isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.person_info_phone_unbound_tv).getVisibility());
		// A bound phone opens no dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		screen.findViewById(R.id.person_info_phone_lay).performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theGetCodeButtonComesBackWhenThePhoneIsOffline() throws Exception {
		Dialog dialog = open(R.id.person_info_phone_lay);
		((EditText) dialog.findViewById(R.id.phone_dialog_phone_et)).setText(PHONE);
		final TextView getCode = (TextView) dialog.findViewById(R.id.phone_dialog_get_code_btn);
		// With no active network, the click first disables the button and later enables it again,
		// with the default label rather than a countdown.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		getCode.performClick();
		assertFalse(getCode.isEnabled());
		waitUntil(() -> getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
	}

	@Test
	public void aPickedAndCroppedAvatarReachesTheServerAndTheMePage() throws Exception {
		final ImageView meHead = (ImageView) main.findViewById(R.id.me_head_iv);
		// A guest has no picture: the me page keeps its default image.
		assertEquals("", UserProfileStore.getUserIcon());
		assertEquals(48, ((BitmapDrawable) meHead.getDrawable()).getBitmap().getWidth());

		// The picker and the cropper are the device's own screens.
		shadowOf(screen.getApplication()).checkActivities(false);
		screen.findViewById(R.id.person_info_head_lay).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// Returning a content Uri as the picker's result makes the screen start the crop request
		// next.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		// The cropper writes the 300x300 avatar where the app asks.
		Intent crop = shadowOf(screen).getNextStartedActivity();
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The bitmap's size comes from the crop intent's outputX and outputY extras, so the file
		// matches whatever size the screen asked for.
		Bitmap avatar = Bitmap.createBitmap(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
		avatar.eraseColor(Color.BLUE);
		// The output Uri's path is written as a plain file, so the screen must name a file
		// location it can later read.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// An empty OK result is enough, because the screen takes the image from the file it named
		// rather than from the returned intent.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

		final ImageView head = (ImageView) screen.findViewById(R.id.person_info_head_iv);
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable);
		waitUntil(toast("修改头像成功！！"));
		// The upload counts as done once the stored icon is a URL under the stub server's upload
		// path.
		waitUntil(() -> UserProfileStore.getUserIcon().startsWith(ApiServer.getBaseUrl() + "upload/"));
		// The me page's avatar goes from the 48-pixel default to the 300-pixel upload, showing the
		// new icon reached MainActivity.
		waitUntil(() -> ((BitmapDrawable) meHead.getDrawable()).getBitmap().getWidth() == 300);
	}

	/**
	 * Clicks one row of the screen and returns the latest dialog from ShadowDialog, asserting that
	 * it is showing.
	 */
	private Dialog open(int row) {
		screen.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
