/*
 * Exercises screens whose views track their view models, against the stub API server: the feedback
 * form in both directions, and the integral app list with its per-row task panel. setUp starts the
 * server and logs in, so requests carry a user id; tearDown stops the server. Views are found by
 * walking the view tree with views, which collects matches depth-first but does not enter
 * ListViews, whose rows exist only once layout has created them. waitFor polls conditions while
 * idling the main looper, so results posted back to it get delivered.
 */
package com.bk.android.time.ui;

import static com.bk.android.time.ServerTesting.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.integral.bk.BKIntegralActivity;
import com.bk.android.time.ui.activiy.AppTaskDetailActivity;
import com.bk.android.time.ui.activiy.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** Bound screens against the replacement server: fields both ways, lists through their item templates. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	@Before
	public void setUp() throws Exception {
		startServer();
		// The screens' requests need this user id, so it is stored before any screen is built.
		UserInfoData user = AbsNetDataRequest.request(new NetRequest("POST", "", "autoLogin"), UserInfoData.class);
		UserProfileStore.setUserId(user.getData().getId());
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	/**
	 * Checks the condition before each idle, up to 200 times 25 ms apart (about 5 s); the closing
	 * assert fails the test if the condition never held.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}

	/** The views of the type under the root, in layout order. */
	@SuppressWarnings("unchecked")
	static <T extends View> ArrayList<T> views(View root, Class<T> type, ArrayList<T> into) {
		if (type.isInstance(root)) {
			into.add((T) root);
		}
		// ListView rows are skipped here; they are adapter-made and inspected separately after
		// layout.
		if (root instanceof ViewGroup && !(root instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views(((ViewGroup) root).getChildAt(i), type, into);
			}
		}
		return into;
	}

	static ListView list(View root) {
		// Takes the first ListView in layout order; throws if the root holds none.
		return views(root, ListView.class, new ArrayList<ListView>()).get(0);
	}

	/** Lays the list's rows out, as a frame would. */
	static void layout(ListView list) {
		// Exact bounds of 480 by 2000 pixels give the list room to create its rows as child views.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
	}

	@Test
	public void feedbackFormFollowsItsModelBothWaysAndTheSentTextJoinsTheThread() throws Exception {
		final FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		final View root = screen.findViewById(android.R.id.content);
		// In layout order, field 0 is the feedback content and field 1 the contact.
		final ArrayList<EditText> fields = views(root, EditText.class, new ArrayList<EditText>());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fields.get(0).isShown();
			}
		});
		// An empty thread opens the form; the model's counter and disabled button show.
		ArrayList<Button> buttons = views(root, Button.class, new ArrayList<Button>());
		Button goFeedback = buttons.get(0), send = buttons.get(1);
		assertFalse(goFeedback.isShown());
		assertFalse(send.isEnabled());
		// The character counter is the third child of the content field's parent.
		TextView counter = (TextView) ((ViewGroup) fields.get(0).getParent()).getChildAt(2);
		assertEquals("还可输入1000字", counter.getText().toString());

		fields.get(0).setText("按钮点不动");
		fields.get(1).setText("12345");
		// Five characters typed leave 995 of the 1000 the counter started from.
		assertEquals("还可输入995字", counter.getText().toString());
		assertTrue(send.isEnabled());
		send.performClick();
		// Sending must add exactly one row to the thread list.
		final ListView thread = list(root);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thread.getAdapter().getCount() == 1;
			}
		});
		layout(thread);
		// The row's second TextView holds the sent content.
		TextView left = views(thread.getChildAt(0), TextView.class, new ArrayList<TextView>()).get(1);
		assertEquals("按钮点不动", left.getText().toString());
		assertTrue(left.isShown());
		assertTrue(goFeedback.isShown());
		assertFalse(fields.get(0).isShown());

		// Opening the form again clears the content field from the model; the thread comes back
		// from the server with the contact the user gave.
		goFeedback.performClick();
		assertEquals("", fields.get(0).getText().toString());
		screen.finish();
		// A fresh screen loads again from the server: the contact field comes back as 12345 and
		// the thread still holds one message.
		FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		final ArrayList<EditText> fieldsAgain = views(again.findViewById(android.R.id.content), EditText.class,
				new ArrayList<EditText>());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "12345".equals(fieldsAgain.get(1).getText().toString());
			}
		});
		assertEquals(1, list(again.findViewById(android.R.id.content)).getAdapter().getCount());
	}

	@Test
	public void appListFollowsItsItemsAndARowClickReachesItsItem() throws Exception {
		BKIntegralActivity screen = Robolectric.buildActivity(BKIntegralActivity.class).setup().get();
		final ListView apps = list(screen.findViewById(android.R.id.content));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return apps.getAdapter() != null && apps.getAdapter().getCount() > 1;
			}
		});
		layout(apps);
		// Row 1 is used; its first child is the header whose click shows the task panel in child
		// 1.
		View row = apps.getChildAt(1);
		ArrayList<TextView> texts = views(row, TextView.class, new ArrayList<TextView>());
		// Kept to check that the detail intent carries this same app.
		String name = texts.get(0).getText().toString();
		ViewGroup tasks = (ViewGroup) ((ViewGroup) row).getChildAt(1);
		assertFalse(tasks.isShown());
		((ViewGroup) row).getChildAt(0).performClick();
		assertTrue(tasks.isShown());
		// "Show all" of that row opens the detail of that row's app.
		tasks.getChildAt(tasks.getChildCount() - 1).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(AppTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(name, ((AppInfo) detail.getSerializableExtra("app_info")).getName());
	}
}
