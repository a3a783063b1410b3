/*
 * Checks that ImDialogActivity hosts whatever AbsImDialogActivity the factory from its "factory"
 * extra builds. The activity asks the factory for one dialog, attaches it, lets it decide each
 * back press and releases it on destroy. Without the extra, or when the factory returns null, the
 * activity finishes at once.
 */
package com.bk.android.time.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bk.android.time.model.im.AbsImDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImDialogActivityTest {

	/**
	 * Static, so the test can reach the dialog that the activity made through the factory.
	 */
	static Dialog last;

	/**
	 * Fills the host with a plain text view, lets the test choose whether back is consumed and
	 * records whether release was called.
	 */
	static class Dialog extends AbsImDialogActivity {
		Activity host;
		boolean consumeBack = true;
		boolean released;

		@Override
		public void attach(Activity activity, Bundle savedInstanceState) {
			// Kept so the test can check that the dialog is attached to the very activity hosting
			// it.
			host = activity;
			TextView text = new TextView(activity);
			text.setText("hello");
			activity.setContentView(text);
		}

		@Override
		public boolean handleBackPressed() {
			return consumeBack;
		}

		@Override
		public void release() {
			released = true;
		}
	}

	/**
	 * When empty is set, create returns null, which is the second way the host can end up without
	 * a dialog.
	 */
	static class Factory implements AbsImDialogActivity.ImDialogActivityFactory {
		boolean empty;

		@Override
		public AbsImDialogActivity create() {
			return empty ? null : (last = new Dialog());
		}
	}

	private ActivityController<ImDialogActivity> start(Factory factory) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImDialogActivity.class);
		// A null factory means no extra at all, which is the first way the host can end up without
		// a dialog.
		if (factory != null) {
			intent.putExtra("factory", factory);
		}
		return Robolectric.buildActivity(ImDialogActivity.class, intent).setup();
	}

	@Test
	public void hostsTheFactorysDialogWhichRulesBackAndIsReleased() {
		ActivityController<ImDialogActivity> controller = start(new Factory());
		ImDialogActivity activity = controller.get();
		assertSame(activity, last.host);
		// While the dialog consumes back, the activity stays open. When consumeBack is false, the
		// same press finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		last.consumeBack = false;
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Destroying the activity is what makes it release its dialog.
		controller.destroy();
		assertTrue(last.released);
	}

	@Test
	public void closesWithoutAFactoryOrADialog() {
		assertTrue(start(null).get().isFinishing());
		Factory empty = new Factory();
		empty.empty = true;
		assertTrue(start(empty).get().isFinishing());
	}
}
