// Stand-in for gueei Android-Binding's BindingLog: logs what the binder skips while isDebug is on.
package gueei.binding;

import android.util.Log;

public class BindingLog {
	private static final String TAG = "Binding";

	public static boolean isDebug = false;

	public static void debug(String message) {
		if (isDebug) {
			Log.d(TAG, message);
		}
	}
}
