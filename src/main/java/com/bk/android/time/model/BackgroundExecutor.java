/*
 * Keeps a list of weakly held callbacks and offers static helpers for the app's resources and
 * threads. One main-thread Handler and one single-thread worker are shared by every instance.
 * addCallBack and removeCallBack edit the list on the main thread, and forEachCallBack walks it,
 * handing live callbacks to a filter and dropping cleared references as it goes.
 */
package com.bk.android.time.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.bk.android.app.BaseApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor<CallBack> {
	public interface CallBackFilter<CallBack> {
		boolean accept(CallBack callBack);
	}

	/**
	 * Static, so every instance and subclass posts to the same main-looper handler and queues onto
	 * the same single worker thread, where background jobs run one at a time in submission order.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Weak references let callbacks be collected without being removed; their empty entries stay
	 * until forEachCallBack prunes them.
	 */
	private ArrayList<WeakReference<CallBack>> callBacks = new ArrayList<WeakReference<CallBack>>();

	public BackgroundExecutor() {
		super();
	}

	/**
	 * Matches by equals on live referents only, so a collected entry never counts as a duplicate.
	 */
	private boolean contains(CallBack callBack) {
		Iterator<?> it = callBacks.iterator();
		while (it.hasNext()) {
			WeakReference<?> listener = (WeakReference<?>) it.next();
			if (listener.get() != null && listener.get().equals(callBack)) {
				return true;
			}
		}
		return false;
	}

	public static Resources getResources() {
		return BaseApp.getInstance().getResources();
	}

	public static String getString(int resid, Object... args) {
		return getResources().getString(resid, args);
	}

	public static String getFormatString(int resid, Object... args) {
		return getString(resid, args);
	}

	public static String getString(int resid) {
		return getResources().getString(resid);
	}

	/**
	 * On the main thread r runs inline and finishes before this returns; from any other thread it
	 * is queued on mainHandler.
	 */
	public static void runOnMainThread(Runnable r) {
		if (Thread.currentThread() != Looper.getMainLooper().getThread())
			mainHandler.post(r);
		else
			r.run();
	}

	public static void runOnUi(Runnable r) {
		runOnMainThread(r);
	}

	/** Posts r to the main thread; it runs after the caller returns. */
	public static void post(Runnable r) {
		mainHandler.post(r);
	}

	/** Runs r on the background worker thread. */
	public static void execute(Runnable r) {
		worker.execute(r);
	}

	public static void checkMainThread() {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			new RuntimeException("Must be running on the UI thread");
		}
	}

	/**
	 * Uses BaseApp's handler rather than mainHandler, so it can cancel runnables from postDelayed
	 * but not ones queued by post or runOnMainThread.
	 */
	public void removeCallbacks(Runnable r) {
		BaseApp.getMainHandler().removeCallbacks(r);
	}

	public void postDelayed(Runnable r, long delayMillis) {
		BaseApp.getMainHandler().postDelayed(r, delayMillis);
	}

	public void forEachCallBack(CallBackFilter<CallBack> filter) {
		// Once a filter returns true, no later callback is offered, but the loop still runs to the
		// end to prune cleared entries. For A, B (collected), C with A returning true, B is
		// removed and C is not called.
		boolean called = false;
		for (int i = 0; i < getCallBacks().size(); i++) {
			WeakReference<CallBack> callBack = getCallBacks().get(i);
			if (callBack.get() != null) {
				if (!called) {
					called = filter.accept(callBack.get());
				}
			} else {
				// Garbage collect the weak reference.
				getCallBacks().remove(i);
				// Steps back after the removal so the element that shifted into slot i is not
				// skipped.
				i--;
			}
		}
	}

	protected ArrayList<WeakReference<CallBack>> getCallBacks() {
		return callBacks;
	}

	public void addCallBack(CallBack callBack) {
		checkMainThread();
		if (!contains(callBack)) {
			callBacks.add(new WeakReference<CallBack>(callBack));
		}
	}

	/**
	 * Clears the entry of a callback equal to this one; forEachCallBack prunes it like a
	 * collected one, so removing while callbacks run skips none of the others.
	 */
	public void removeCallBack(CallBack callBack) {
		checkMainThread();
		for (WeakReference<CallBack> listener : callBacks) {
			if (callBack.equals(listener.get())) {
				listener.clear();
			}
		}
	}

	public Context getContext() {
		return BaseApp.getInstance();
	}

}
