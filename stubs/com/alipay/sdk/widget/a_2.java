// Stand-in for the Alipay SDK internals that H5AuthActivity calls: the loading dialog.
package com.alipay.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class a_2 {
	private final ProgressDialog dialog;

	public a_2(Activity activity, String message) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(false);
	}

	/** Shows the dialog. */
	public void a() {
		dialog.show();
	}

	/** Dismisses the dialog. */
	public void b() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
