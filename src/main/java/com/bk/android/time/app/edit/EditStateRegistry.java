package com.bk.android.time.app.edit;

/**
 * Lets targets register for edit-state broadcasts without access to the notifier's setters.
 */
public interface EditStateRegistry {
	void addItem(EditStateTarget target);
	void removeItem(EditStateTarget target);
}
