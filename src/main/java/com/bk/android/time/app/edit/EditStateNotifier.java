package com.bk.android.time.app.edit;

import com.bk.android.app.listener.ListenerManager;

import java.util.ArrayList;

/**
 * 编辑状态目标管理
 * 
 */
public class EditStateNotifier extends ListenerManager<EditStateTarget> implements EditStateRegistry{
	@Override
	public void addItem(EditStateTarget target) {
		addListener(target);
	}

	public void setSelectable(boolean selectable) {
		// Iterate over a copy so a target may add or remove itself during the callback without
		// disturbing the loop.
		for (EditStateTarget edit : new ArrayList<EditStateTarget>(getListeners())) {
			edit.setSelectable(selectable);
		}
	}

	@Override
	public void removeItem(EditStateTarget target) {
		removeListener(target);
	}

	public void setEditable(boolean editable) {
		for (EditStateTarget edit : new ArrayList<EditStateTarget>(getListeners())) {
			edit.setEditable(editable);
		}
	}

	public void reset() {
		for (EditStateTarget edit : new ArrayList<EditStateTarget>(getListeners())) {
			edit.reset();
		}
	}
}
