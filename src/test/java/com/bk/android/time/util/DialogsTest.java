/*
 * Checks the dialogs that Dialogs builds: a confirm dialog whose CommonDialogViewModel stays bound
 * to the views on screen, and the waiting dialog looked up by name. Each test shows the model,
 * takes the last window Robolectric recorded through ShadowDialog, and finds views in it by id.
 * Setter calls on the model are checked by reading those same views again. The tests run with
 * TestApp as the application.
 */
package com.bk.android.time.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bk.android.app.TestApp;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.didizq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The common dialogs: CommonDialog bound to its model through com_dialog_lay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DialogsTest {
	private FragmentActivity activity;

	@Before
	public void setUp() {
		// A plain FragmentActivity, created and resumed before each test, hosts the dialogs.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@Test
	public void confirmDialogFollowsItsModelAndRunsItsButtons() {
		// Records each model passed to the button callback, so the test can count the calls and
		// check which model arrived.
		final ArrayList<BaseDialogViewModel> clicked = new ArrayList<BaseDialogViewModel>();
		CommonDialogViewModel model = Dialogs.createDialogWithButtons(activity, "Delete it?", "OK", "No",
				new BaseDialogViewModel.OnBtnClickCallBack() {
					@Override
					public void onClick(View v, BaseDialogViewModel dialog) {
						clicked.add(dialog);
					}
				});
		model.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView content = (TextView) dialog.findViewById(R.id.com_dialog_content_tv);
		assertEquals("Delete it?", content.getText().toString());
		// With no title given, the title view is GONE; setting a title later must make it VISIBLE.
		assertEquals(View.GONE, dialog.findViewById(R.id.com_dialog_title_tv).getVisibility());
		assertEquals("OK", ((TextView) dialog.findViewById(R.id.com_dialog_left_but)).getText().toString());

		// Setting the content after show must update the TextView already on screen.
		model.setContent("Really?");
		assertEquals("Really?", content.getText().toString());
		model.setTitle("Title");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.com_dialog_title_tv).getVisibility());

		// The left button must run the callback once, passing the model itself, and leave the
		// dialog open. The right button must close the dialog.
		dialog.findViewById(R.id.com_dialog_left_but).performClick();
		assertEquals(1, clicked.size());
		assertSame(model, clicked.get(0));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.com_dialog_right_but).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void waitingDialogShowsItsTipInTheContentLayoutAndStaysUp() {
		// The waiting dialog is fetched by name with a null third argument and cast to
		// CommonDialogViewModel.
		CommonDialogViewModel model = (CommonDialogViewModel) Dialogs.getDialogByName(activity, "WAITING_DIALOG", null);
		model.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView tip = (TextView) dialog.findViewById(R.id.load_tip_tv);
		// Its tip text comes from MessageIds.WAITING_TIP, and its left button is hidden.
		assertEquals(activity.getString(MessageIds.WAITING_TIP), tip.getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.com_dialog_left_but).getVisibility());
		// The back key must not dismiss it; the model's finish call must.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		model.finish();
		assertFalse(dialog.isShowing());
	}
}
