/*
 * Posted by NetworkMask.updateMask; sets the shared mask view to GONE on the main thread.
 */
package com.bk.android.time.util;

import android.view.View;

final class HideMaskRunnable implements Runnable {
	@Override
	public void run() {
		NetworkMask.maskView.setVisibility(View.GONE);
	}
}
