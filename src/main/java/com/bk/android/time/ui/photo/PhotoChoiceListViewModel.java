/*
 * Builds the photo-picking list as groups of dated rows. Each row has three image slots, and each
 * slot is bound to one image and mirrors its selection in the shared ImageHandler. GroupingTask
 * fills the groups through addImageToGroup and sets the row to select. Group rows format their
 * dates lazily as they load, and group-level select all and deselect all call each slot's
 * toggleSelection. A separate command shows or hides hidden date remarks as groups become the
 * floating header.
 */
package com.bk.android.time.ui.photo;

import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.model.lightweight.AddImgModel.BitmapInfo;
import com.bk.android.time.ui.widget.binding.command.SuspensionChangeCommand;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtils;
import com.didizq.R;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class PhotoChoiceListViewModel
extends BaseDataViewModel {
	/**
	 * One list row of three slots. mImgSize counts the filled slots; slots past it have no bitmap
	 * and are skipped by the selection loops.
	 */
	public class ChildItemViewModel {
		public final BooleanObservable bIsTop = new BooleanObservable(false);
		public final BooleanObservable bIsBottom = new BooleanObservable(false);
		public final ArrayListObservable<ImgItemViewModel> bImgItems = new ArrayListObservable(ImgItemViewModel.class);
		public int mImgSize;
	}

	public class ImgItemViewModel 
	{
		private GroupItemViewModel group;
		public final BooleanObservable bIsSelect = new BooleanObservable(false);
		public final BooleanObservable bIsVideo = new BooleanObservable(false);
		public final BooleanObservable bIsPixelNotEnough = new BooleanObservable(false);
		public final StringObservable bVideoDuration = new StringObservable();
		public final StringObservable bIconUrl = new StringObservable();
		public final IntegerObservable bUploadTipRes = new IntegerObservable(0);
		public final ViewClickCommand bOnClickCommand = new ViewClickCommand() {
			@Override
			public void onClick(View view) {
				if (mBitmapInfo != null) {
					// Collects all loaded images in list order; the result is not used further
					ArrayList<BitmapInfo> imageList = new ArrayList<BitmapInfo>();
					for (GroupItemViewModel groupItem : bGroupItems) {
						Iterator<ChildItemViewModel> childIterator = groupItem.bChildItems.iterator();
						while (childIterator.hasNext()) {
							for (ImgItemViewModel imgItem : childIterator.next().bImgItems) {
								if (imgItem.mBitmapInfo != null) {
									if (imgItem.mBitmapInfo.equals(mBitmapInfo)) {
										imageList.size();
									}
									imageList.add(imgItem.mBitmapInfo);
								}
							}
						}
					}
				}
			}
		};
		/**
		 * Toggles the image, then rechecks the group's select-all flag.
		 */
		public final ViewClickCommand bOnCheckedChangeCommand = new ViewClickCommand() {
			@Override
			public void onClick(View view) {
				if (toggleSelection(true)) {
				}
			}
		};
		public final ViewClickCommand bOnPixelNotEnoughCommand = new ViewClickCommand() {
			@Override
			public void onClick(View view) {
				ToastUtils.showToast(getContext(), R.string.pixel_not_enough);
			}
		};
		public BitmapInfo mBitmapInfo;
		
		public ImgItemViewModel(GroupItemViewModel group) {
			this.group = group;
		}
		private String toFileUrl(String url) {
			if (url != null && 
					!url.startsWith("file://") && 
					!url.startsWith("http://") &&
					!url.startsWith("android.resource://")) {
				return "file://" + url;
			}
			return url;
		}
		public void refreshSelection() {
			if (mBitmapInfo != null) {
				bIsSelect.set(imageHandler.isSelected(this.mBitmapInfo));
			}
		}
		/**
		 * Needs imageHandler set. The upload tip resource is shown only for uploaded images that
		 * are large enough; otherwise it is 0.
		 */
		public void bind(BitmapInfo bitmapInfo) {
			this.mBitmapInfo = bitmapInfo;
			this.bVideoDuration.set(DateUtils.formatDuration(this.mBitmapInfo.mDuration, false));
			this.bIsVideo.set(Boolean.valueOf(this.mBitmapInfo.isVideo()));
			this.bIconUrl.set(toFileUrl(this.mBitmapInfo.mPath));
			this.bIsPixelNotEnough.set(Boolean.valueOf(imageHandler.isSizeTooSmall(
					mBitmapInfo.mWidth, mBitmapInfo.mHeight)));
			this.bUploadTipRes.set(
					mBitmapInfo.isUpload
							&& !bIsPixelNotEnough.get() ? 
									imageHandler.getUploadTipRes() 
									: 0);
			refreshSelection();
		}
		/**
		 * bIsSelect takes whatever state the handler reports, so this returns true only when the
		 * state really changed. Bulk operations pass false and update the group flag once at the
		 * end instead.
		 */
		public boolean toggleSelection(boolean updateGroup) {
			boolean result = false;
			if (mBitmapInfo != null) {
				boolean beforeSelected = bIsSelect.get();
				bIsSelect.set(imageHandler.toggleSelect(mBitmapInfo));
				result = beforeSelected != bIsSelect.get();
				if (updateGroup) {
					group.updateSelectAllState();
				}
			}
			return result;
		}
	}

	public class GroupItemViewModel
	{
		ImageHandler.DateRemark remarkInfo;
		public GroupItemViewModel() {}
		long startTime;
		/**
		 * Marks the first row as top and the last row as bottom, so a group with one row gets both
		 * flags.
		 */
		public void updateEdgeFlags() {
			if (!bChildItems.isEmpty()) {
				bChildItems.get(0).bIsTop.set(true);
				(bChildItems.get(-1 + bChildItems.size())).bIsBottom.set(true);
			}
			updateSelectAllState();
		}
		
		public final BooleanObservable bCanSelectAll = new BooleanObservable(false);
		public final StringObservable bDate = new StringObservable();
		public final StringObservable bDateRemark = new StringObservable();
		public final ArrayListObservable<ChildItemViewModel> bChildItems = new ArrayListObservable<ChildItemViewModel>(ChildItemViewModel.class);
		public final BooleanObservable bIsSelectAll = new BooleanObservable(false);
		public final ViewClickCommand bOnClickCommand = new ViewClickCommand() {
			@Override
			public void onClick(View view) {
				if (bIsSelectAll.get()) {
					deselectAll();
					return;
				}
				selectAll();
			}
		};
		long previousTime;
		/**
		 * Runs once per group, because startTime is reset to 0 at the end and later loads return
		 * early. todayDate is fixed when the model is built, so groups from today show only the
		 * time. Other groups show the date pattern, whose trailing space separates it from the
		 * time.
		 */
		public void formatDate(int position) {
			if(startTime <= 0){
				return;
			}
			// previousTime is the start of the group before this one, or 0 for the first group.
			remarkInfo = imageHandler.getDateRemark(startTime, previousTime);
			bDateRemark.set(remarkInfo != null && remarkInfo.isVisible() ? remarkInfo.getRemark() : null);
			String date = dateFormat.format(new Date(startTime));
			if (todayDate.equals(date)) {
				bDate.set(timeFormat.format(new Date(startTime)));
			} else {
				bDate.set(date + timeFormat.format(new Date(startTime)));
			}
			startTime = 0;
		}
		/**
		 * Does nothing when select-all is disabled. Empty slots are ignored, and one unselected
		 * image is enough to clear the flag.
		 */
		public void updateSelectAllState() {
			if (bCanSelectAll.get()) {
				Iterator<ChildItemViewModel> iterator = bChildItems.iterator();
				while (iterator.hasNext()) {
					Iterator<ImgItemViewModel> iter = iterator.next().bImgItems.iterator();
					while (iter.hasNext()) {
						ImgItemViewModel item = iter.next();
						if (item.mBitmapInfo != null && !item.bIsSelect.get()) {
							bIsSelectAll.set(false);
							return;
						}
					}
				}
				bIsSelectAll.set(true);
			}
		}
		
		/**
		 * A failed toggle can come from the limit, a long video or an uncached http image, and it
		 * leaves the group not fully selected. Selection stops once the count equals the limit.
		 * For example, with a limit of 20 and 19 already picked, the first of three images is
		 * added, the second fails, and the loop stops. A negative limit never stops it.
		 */
		public void selectAll() {
			boolean continueSelectIfItemUpdated = true;
			boolean allSelected = true;
			Iterator<ChildItemViewModel> iterator = bChildItems.iterator();
			while (iterator.hasNext()) {
				Iterator<ImgItemViewModel> iter = iterator.next().bImgItems.iterator();
				while (iter.hasNext()) {
					ImgItemViewModel item = iter.next();
					if (item.mBitmapInfo != null 
							&& !item.bIsSelect.get()) {
						if (!item.toggleSelection(false)) {
							allSelected = false;
							// stop once the selection limit has been reached
							if (imageHandler.getSelectMap().size() == imageHandler.getPhotoNumberLimit()) {
								continueSelectIfItemUpdated = false;
							}
						}
					}
					if (!continueSelectIfItemUpdated) {
						break;
					}
				}
				if (!continueSelectIfItemUpdated) {
					break;
				}
			}
			bIsSelectAll.set(allSelected);
		}

		/**
		 * The flag stays true if any selected image failed to toggle off.
		 */
		public void deselectAll() {
			boolean allCleared = true;
			Iterator<ChildItemViewModel> iterator = bChildItems.iterator();
			while (iterator.hasNext()) {
				Iterator<ImgItemViewModel> iter = iterator.next().bImgItems.iterator();
				while (iter.hasNext()) {
					ImgItemViewModel item = iter.next();
					if (item.mBitmapInfo != null && item.bIsSelect.get()) {
						if (!item.toggleSelection(false)) {
							allCleared = false;
						}
					}
				}
			}
			bIsSelectAll.set(!allCleared);
		}
	}

	public IntegerObservable bSelectedPosition;
	private SimpleDateFormat dateFormat;
	private String todayDate;
	private SimpleDateFormat timeFormat;
	public ArrayListObservable<GroupItemViewModel> bGroupItems;
	public SuspensionChangeCommand bOnSuspensionGroupCommand;
	/**
	 * Set from outside before GroupingTask runs, together with imageHandler.
	 */
	ArrayList<BitmapInfo> images;
	ImageHandler imageHandler;
	
	/**
	 * Wires the group list and the header command back to this model through their owner fields.
	 */
	protected PhotoChoiceListViewModel() {
		super(null, null);
		bSelectedPosition = new IntegerObservable(0);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
		timeFormat = new SimpleDateFormat("HH:mm");
		todayDate = dateFormat.format(new Date());
		GroupItemsObservable groupItems = new GroupItemsObservable();
		groupItems.owner = this;
		bGroupItems = groupItems;
		SuspensionGroupCommand suspensionGroup = new SuspensionGroupCommand();
		suspensionGroup.owner = this;
		bOnSuspensionGroupCommand = suspensionGroup;
	}

	/**
	 * Adds the image to the group's last row and starts a new row of three empty slots when there
	 * is none or it is full. Returns true only when a row was created. For example, a fourth image
	 * finds mImgSize 3, creates a row, binds slot 0, and returns true.
	 */
	boolean addImageToGroup(BitmapInfo bitmapInfo,
			GroupItemViewModel groupItem) {
		ChildItemViewModel childItem = null;
		if (!groupItem.bChildItems.isEmpty()) {
			childItem = groupItem.bChildItems
					.get(-1 + groupItem.bChildItems.size());
		} 
		boolean result = false;
		if (childItem == null || childItem.mImgSize == 3) {
			result = true;
			childItem = new ChildItemViewModel();
			childItem.bImgItems.add(new ImgItemViewModel(groupItem));
			childItem.bImgItems.add(new ImgItemViewModel(groupItem));
			childItem.bImgItems.add(new ImgItemViewModel(groupItem));
			groupItem.bChildItems.add(childItem);
		} 
		childItem.bImgItems
				.get(childItem.mImgSize).bind(bitmapInfo);
		childItem.mImgSize++;
		return result;
	}
	
}
