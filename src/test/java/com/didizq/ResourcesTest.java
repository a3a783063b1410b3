/*
 * Checks that Robolectric loads this project's resources. The welcome layout must inflate to a
 * FrameLayout root that holds welcome_root_lay, and app_name must read "Earn".
 */
package com.didizq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void welcomeLayoutInflatesFromTheProjectsResources() {
		Context context = RuntimeEnvironment.getApplication();
		// Inflating with a null parent returns the layout's own root view.
		View root = LayoutInflater.from(context).inflate(R.layout.uniq_welcome_lay, null);
		assertNotNull(root.findViewById(R.id.welcome_root_lay));
		assertEquals(FrameLayout.class, root.getClass());
		assertEquals("Earn", context.getString(R.string.app_name));
	}
}
