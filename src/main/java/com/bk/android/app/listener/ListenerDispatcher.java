/*
 * Adapts ListenerList to the ListenerRegistry interface and sends the host activity's back-press,
 * resume and pause events to the registered probes in turn. Each dispatch method walks a copy of
 * the list and stops at the first probe that returns true.
 */
package com.bk.android.app.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls registered StatusProbe objects; each dispatch* method returns true as soon as one probe reports
 * true, and false when none are registered.
 */
@SuppressWarnings("unchecked")
public class ListenerDispatcher extends ListenerList<StatusProbe> implements
		ListenerRegistry {

	/**
	 * Forwards to ListenerList, so the inherited storage also fulfils the ListenerRegistry
	 * contract.
	 */
	@Override
	public void addListener(StatusProbe listener) {
		super.addListener(listener);
	}

	@Override
	public void removeListener(StatusProbe listener) {
		super.removeListener(listener);
	}

	public boolean dispatchBackPressed() {
		boolean result = false;
		// Iterates over a snapshot, so probes added or removed while this runs do not change the
		// current pass.
		List<StatusProbe> probes = new ArrayList<StatusProbe>(getListeners());
		for (StatusProbe probe : probes) {
			// Only the last probe's answer survives the loop: either the true that ended it early,
			// or the final probe's false.
			result = probe.onBackPressed();
			if (result) {
				break;
			}
		}
		return result;
	}

	public boolean dispatchResume() {
		boolean result = false;
		List<StatusProbe> probes = new ArrayList<StatusProbe>(getListeners());
		for (StatusProbe probe : probes) {
			result = probe.onActivityResume();
			if (result) {
				break;
			}
		}
		return result;
	}

	public boolean dispatchPause() {
		boolean result = false;
		List<StatusProbe> probes = new ArrayList<StatusProbe>(getListeners());
		for (StatusProbe probe : probes) {
			result = probe.onActivityPause();
			if (result) {
				break;
			}
		}
		return result;
	}
}
