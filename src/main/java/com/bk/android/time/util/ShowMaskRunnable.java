/*
 * Posted by NetworkMask.updateMask; sets the shared mask view to VISIBLE on the main thread.
 */
package com.bk.android.time.util;

import android.view.View;

final class ShowMaskRunnable implements Runnable {
	@Override
	public void run() {
		NetworkMask.maskView.setVisibility(View.VISIBLE);
	}
}
