package com.bk.android.app.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls registered StatusProbe objects; each any* method returns true as soon as one probe reports
 * true, and false when none are registered.
 */
@SuppressWarnings("unchecked")
public class ListenerDispatcher extends ListenerList<StatusProbe> implements
		ListenerRegistry {

	@Override
	public void addListener(StatusProbe listener) {
		super.addListener(listener);
	}

	@Override
	public void removeListener(StatusProbe listener) {
		super.removeListener(listener);
	}

	public boolean anyReady() {
		boolean result = false;
		// Iterates a snapshot, so listeners added or removed during a probe call do not change
		// this loop.
		List<StatusProbe> probes = new ArrayList<StatusProbe>(getListeners());
		for (StatusProbe probe : probes) {
			result = probe.isReady();
			if (result) {
				break;
			}
		}
		return result;
	}

	public boolean anyBusy() {
		boolean result = false;
		List<StatusProbe> probes = new ArrayList<StatusProbe>(getListeners());
		for (StatusProbe probe : probes) {
			result = probe.isBusy();
			if (result) {
				break;
			}
		}
		return result;
	}

	public boolean anyDone() {
		boolean result = false;
		List<StatusProbe> probes = new ArrayList<StatusProbe>(getListeners());
		for (StatusProbe probe : probes) {
			result = probe.isDone();
			if (result) {
				break;
			}
		}
		return result;
	}
}
