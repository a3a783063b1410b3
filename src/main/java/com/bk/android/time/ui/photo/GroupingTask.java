/*
 * Splits the owner's image list into date groups and counts list rows on the way, then posts the
 * finished groups and the row to select back to the owner. A group holds rows of three images
 * built by addImageToGroup. Each group gets edge flags once it is complete. The owner's images and
 * imageHandler must be set before run is called.
 */
package com.bk.android.time.ui.photo;

import android.text.TextUtils;

import com.bk.android.time.model.BackgroundExecutor;
import com.bk.android.time.model.lightweight.AddImgModel.BitmapInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

class GroupingTask implements Runnable {
	PhotoChoiceListViewModel owner;
	ArrayList<PhotoChoiceListViewModel.GroupItemViewModel> groups;
	int selectedPosition;
	@Override
	public void run() {
		Calendar calendar = Calendar.getInstance();
		PhotoChoiceListViewModel.GroupItemViewModel groupItem = null;
		long prevTime = 0L;
		int prevDate = 0;
		int i = 0;
		// The image path that should end up selected; it is matched against each image's path
		// below.
		String lastImagePath = owner.imageHandler.getLastImagePath();
		Iterator<BitmapInfo> iterator = owner.images.iterator();
		while (iterator.hasNext()) {
			BitmapInfo item = iterator.next();
			calendar.setTimeInMillis(item.mLastModified);
			int date = calendar.get(Calendar.DATE);
			// a new group starts on another day or after more than 24 hours
			if (prevTime == 0
					|| date != prevDate 
					|| (date == prevDate && Math.abs(prevTime 
							- item.mLastModified) > 86400000)) {
				if (groupItem != null) {
					groupItem.updateEdgeFlags();
				}
				groupItem = owner.new GroupItemViewModel();
				groupItem.startTime = item.mLastModified;
				groupItem.previousTime = prevTime;
				groupItem.bCanSelectAll
						.set(owner.imageHandler != null ? owner.imageHandler.isLargeLimit() : false);
				groups.add(groupItem);
				prevDate = date;
				prevTime = item.mLastModified;
				// i counts list rows: one for each group header and one for each new row of three
				// images.
				i++;
			}
			// A true return means a new row of three was created, so it adds a list row.
			if (owner.addImageToGroup(item, groupItem)) {
				i++;
			}
			if ((selectedPosition == 0) && (!TextUtils.isEmpty(lastImagePath))
					&& (lastImagePath.equals(item.mPath))) {
				// Only the first match is kept while the value is still 0. For the first image, i
				// is 2 (header plus row), which gives 0.
				selectedPosition = (i - 2);
			}
		}
		if (groupItem != null) {
			groupItem.updateEdgeFlags();
		}

		// The results are applied in a posted runnable, not on the thread that did the grouping.
		BackgroundExecutor.post(new Runnable() {
			@Override
			public void run() {
				owner.bGroupItems.setAll(groups);
				owner.bSelectedPosition.set(selectedPosition);
				owner.hideLoading();
				return;
			}
		});
	}
}
