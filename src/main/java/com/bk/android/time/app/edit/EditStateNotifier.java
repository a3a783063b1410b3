/*
 * Broadcasts language, network-availability and login-state changes to every registered
 * EditStateTarget. Targets join and leave through the EditStateRegistry methods, and the notify
 * methods are called from outside.
 */
package com.bk.android.time.app.edit;

import com.bk.android.app.listener.ListenerManager;

import java.util.ArrayList;

/**
 * 编辑状态目标管理
 * 
 */
public class EditStateNotifier extends ListenerManager<EditStateTarget> implements EditStateRegistry{
	@Override
	public void addTarget(EditStateTarget target) {
		addListener(target);
	}

	public void notifyLoginStateChanged(boolean isLogin) {
		// The loop walks a snapshot copy of the listeners, so a target added or removed during its
		// callback does not change who is called in this pass.
		for (EditStateTarget edit : new ArrayList<EditStateTarget>(getListeners())) {
			edit.onLoginStateChanged(isLogin);
		}
	}

	@Override
	public void removeTarget(EditStateTarget target) {
		removeListener(target);
	}

	public void notifyNetAvailabilityChanged(boolean available) {
		for (EditStateTarget edit : new ArrayList<EditStateTarget>(getListeners())) {
			edit.onNetAvailabilityChanged(available);
		}
	}

	public void notifyLanguageChanged() {
		for (EditStateTarget edit : new ArrayList<EditStateTarget>(getListeners())) {
			edit.onLanguageChanged();
		}
	}
}
