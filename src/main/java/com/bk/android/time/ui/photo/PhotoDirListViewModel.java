/*
 * View model for a list of photo directories. A row tap goes through DirItemClickCommand to the
 * listener, together with the dirs list.
 */
package com.bk.android.time.ui.photo;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.model.BaseDataViewModel;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class PhotoDirListViewModel
extends BaseDataViewModel {
	public class ItemViewModel {
		public StringObservable bName;
		public StringObservable bDetails;
		public BooleanObservable bIsShowLine;
		public StringObservable bCoverUrl;
		public ItemViewModel() {}
	}

	public static abstract interface OnSelectDirListener {
		public abstract void onDirSelected(ArrayList<Object> dirs, int position);
	}

	public ItemClickCommand bOnItemClickCommand;
	
	public ArrayListObservable<ItemViewModel> bItems;
	/**
	 * listener and dirs are set from outside. They must be set before any row is tapped, because
	 * the click command reads both.
	 */
	OnSelectDirListener listener;
	ArrayList<Object> dirs;

	protected PhotoDirListViewModel() {
		super(null, null);
		DirItemClickCommand itemClick = new DirItemClickCommand();
		itemClick.owner = this;
		bOnItemClickCommand = itemClick;
	}
}
