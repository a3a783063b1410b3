package com.bk.android.time.app.edit;

/**
 * Lets targets register for edit-state broadcasts without access to the notifier's notify methods.
 */
public interface EditStateRegistry {
	void addTarget(EditStateTarget target);
	void removeTarget(EditStateTarget target);
}
