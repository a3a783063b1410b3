package com.bk.android.update;

import android.content.Context;
import android.content.IntentFilter;

/**
 * The app's side of leaving: the broadcast that closes the app, and the remembered "later" of the
 * automatic prompt.
 */
public interface AppExitHandler {
	IntentFilter getCloseAppFilter();

	void closeApp(Context context);

	void resetUpdatePrompt(Context context);
}
