/*
 * Runnable with an empty run; it only keeps the LoginSuccessRunnable that made it.
 */
package com.bk.android.time.ui.activiy;

class NoOpRunnable implements Runnable {
	final LoginSuccessRunnable parent;
	
	NoOpRunnable(LoginSuccessRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void run() {
		
	}
}
