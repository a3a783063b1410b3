/*
 * Base activity that tracks connectivity, owns a set of Destroyable objects and one broadcast
 * receiver per action, and forwards back, resume and pause to registered StatusProbe listeners.
 * The connectivity receiver is registered only while resumed; onPause records the current state
 * without a callback, so onNetworkStateChanged fires on resume only if connectivity changed in
 * between. onCreate calls the subclass's onPrepare after super.onCreate, and onDestroy releases
 * destroyables, unregisters every receiver and clears the listeners.
 */
package com.bk.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.bk.android.app.listener.ListenerDispatcher;
import com.bk.android.app.listener.ListenerRegistry;
import com.bk.android.app.listener.StatusProbe;
import com.bk.android.util.NetUtil;
import com.bk.android.util.ViewCleaner;
import com.bk.android.binding.app.BindingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 功能视图Activity基类
 */
public abstract class BaseActivity extends BindingActivity implements ListenerRegistry {

	/**
	 * Passes each connectivity broadcast to updateNetworkState, which drops repeats of the stored
	 * state.
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNetworkState(NetUtil.isConnected(self));
		}
	}

	public interface Destroyable {
		public void release();
	}

	/**
	 * Alias of this, used as the Context from the inner receiver.
	 */
	public BaseActivity self;
	private ArrayList<Destroyable> destroyables;
	private ConnectivityReceiver connectivityReceiver;
	private HashMap<String, BroadcastReceiver> receivers;
	private ListenerDispatcher listeners;
	/**
	 * Set true in onCreate and reset on the first onResume.
	 */
	private boolean initialized;

	public BaseActivity() {
		self = this;
		destroyables = new ArrayList<Destroyable>();
		connectivityReceiver = new ConnectivityReceiver();
		receivers = new HashMap<String, BroadcastReceiver>();
		listeners = new ListenerDispatcher();
	}

	private void prepare() {
		onPrepare();
	}

	/**
	 * Last known connectivity; null never equals a value, so the first update always reports.
	 */
	private Boolean networkConnected;

	/**
	 * Example: stored true and a broadcast gives false, so false is stored and
	 * onNetworkStateChanged(false) runs; a second false is ignored.
	 */
	private void updateNetworkState(boolean value) {
		if (networkConnected == null || networkConnected != value) {
			networkConnected = value;
			onNetworkStateChanged(value);
		}
	}

	protected abstract void onNetworkStateChanged(boolean connected);

	public void addDestroyable(Destroyable obj) {
		// Null entries, duplicates and additions while finishing are ignored.
		if (!isFinishing() && obj != null && !destroyables.contains(obj))
			destroyables.add(obj);
	}

	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	public void addListener(StatusProbe listener) {
		listeners.addListener(listener);
	}

	protected void unregisterAction(String action) {
		BroadcastReceiver receiver = receivers.get(action);
		if (receiver != null) {
			receivers.remove(action);
			super.unregisterReceiver(receiver);
		}
	}

	/**
	 * Only one receiver per action: a second registration for the same action is ignored until
	 * that action is unregistered.
	 */
	protected void registerAction(String action, BroadcastReceiver receiver) {
		BroadcastReceiver existReceiver = receivers.get(action);
		if (existReceiver == null) {
			receivers.put(action, receiver);
			super.registerReceiver(receiver, new IntentFilter(action));
		}
	}

	protected boolean shouldSkipFragment(Fragment fragment) {
		return false;
	}

	protected abstract void onPrepare();

	public void removeDestroyable(Destroyable obj) {
		if (obj != null)
			destroyables.remove(obj);
	}

	@Override
	public void removeListener(StatusProbe listener) {
		listeners.removeListener(listener);
	}

	protected void unregisterAllReceivers() {
		Iterator<BroadcastReceiver> iterator = receivers.values().iterator();
		while (iterator.hasNext()) {
			BroadcastReceiver receiver = iterator.next();
			super.unregisterReceiver(receiver);
		}
		// Cleared after the loop so unregisterAction finds nothing left to remove twice.
		receivers.clear();
	}

	public boolean dispatchBackPressed() {
		return listeners.dispatchBackPressed();
	}

	public boolean dispatchResume() {
		return listeners.dispatchResume();
	}

	public boolean dispatchPause() {
		return listeners.dispatchPause();
	}

	@Override
	public Object getSystemService(String str) {
		// Telephony requests get the app-wide manager held by BaseApp instead of the activity's
		// own.
		if (Context.TELEPHONY_SERVICE.equals(str)) {
			return BaseApp.getInstance().getTelephonyManager();
		}
		return super.getSystemService(str);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				// Results go only to added fragments whose view is attached to a window, minus
				// those shouldSkipFragment rejects.
				if (fragment != null && fragment.isAdded() && fragment.getView() != null && fragment.getView().getWindowToken() != null) {
					if (shouldSkipFragment(fragment)) continue;
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Listeners get the press first; the default handling runs only if none consumes it, and
		// its exceptions are swallowed.
		if (!dispatchBackPressed()) {
			try {
				super.onBackPressed();
			} catch (Exception exception) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Dropping the saved fragment state stops fragments from being restored; it has to
			// happen before super.onCreate reads the bundle.
			savedInstanceState.putParcelable("android:support:fragments", null);
			savedInstanceState.putParcelable("android:fragments", null);
		}
		super.onCreate(savedInstanceState);
		initialized = true;
		prepare();
		// Set after prepare and without a callback, so the first onResume reports only a real
		// change.
		networkConnected = NetUtil.isConnected(self);
		if (!hasTitleBar()) this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		// Copy then clear, so release calls that add or remove entries cannot disturb the loop.
		ArrayList<Destroyable> items = new ArrayList<Destroyable>(destroyables);
		destroyables.clear();
		for (Destroyable obj : items) {
			obj.release();
		}
		ActivityTracker.remove(this);
		unregisterAllReceivers();
		listeners.clear();
		super.onDestroy();
		// The decor view is cleaned and a GC requested after super.onDestroy; failures are
		// ignored.
		try {
			ViewCleaner.clean(getWindow().getDecorView());
			Runtime.getRuntime().gc();
		} catch (Exception e) {}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		unregisterAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Refreshed without a callback while the receiver is off, so onResume compares against the
		// state at pause.
		networkConnected = NetUtil.isConnected(self);
		dispatchPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateNetworkState(NetUtil.isConnected(self));
		registerAction(ConnectivityManager.CONNECTIVITY_ACTION, connectivityReceiver);
		if (initialized) {
			initialized = false;
		}
		// Added on every resume and removed in onDestroy.
		ActivityTracker.add(this);
		dispatchResume();
	}
}
