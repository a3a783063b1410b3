/*
 * Observable list of date groups: when the row at a position loads, it asks that group to fill in
 * its date labels.
 */
package com.bk.android.time.ui.photo;

import gueei.binding.collections.ArrayListObservable;

class GroupItemsObservable extends ArrayListObservable<PhotoChoiceListViewModel.GroupItemViewModel> {
	PhotoChoiceListViewModel owner;

	@Override
	public void onLoad(int pos) {
		// owner.bGroupItems is this same list, because the view model's constructor wires it so.
		owner.bGroupItems.get(pos).formatDate(pos);
	}

	protected GroupItemsObservable() {
		super(null);
	}
}
