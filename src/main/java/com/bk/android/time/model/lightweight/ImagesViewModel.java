/*
 * Backs a paged image viewer over a list of BitmapInfo entries, with optional selection when an
 * ImageHandler is given. refreshItems turns each entry into a StepItem with a cover URL, a video
 * flag and a selection state, then fills the title and sets the selected page.
 * refreshCurrentPosition rebuilds at the last page reached. Page swipes update the title and the
 * remembered position, and tapping an item's check toggles that item in the handler. When one
 * selection reaches a limit of one, the viewer saves and finishes.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bk.android.binding.command.OnClickCommand;
import com.bk.android.binding.command.OnPageSelectedCommand;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.ui.DialogHost;
import com.bk.android.time.ui.photo.ImageHandler;
import com.didizq.R;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class ImagesViewModel extends BaseViewModel {

    public interface ImagesViewActivity {
    }

    /**
     * Per-page model. bCanSelect is the parent's own observable, so every item follows one shared
     * flag.
     */
    public class StepItem {
        AddImgModel.BitmapInfo bitmapInfo;
        public final BooleanObservable bCanSelect = ImagesViewModel.this.bCanSelect;
        public final BooleanObservable bIsVideo = new BooleanObservable(false);
        public final BooleanObservable bIsSelect = new BooleanObservable(false);
        public final StringObservable bCoverUrl = new StringObservable();

        public final OnClickCommand bOnCheckedChangeCommand = new OnClickCommand() {
            @Override
            public void onClick(View view) {
                // The handler's return value becomes the item's selected state.
                bIsSelect.set(imageHandler.toggleSelect(bitmapInfo));
            }
        };
    }

    public final BooleanObservable bCanSelect = new BooleanObservable(false);
    public final IntegerObservable bSelectedItem = new IntegerObservable();
    public final StringObservable bTitle = new StringObservable();
    public final BooleanObservable bCanDelete = new BooleanObservable(false);
    public final BooleanObservable bSaveDelete = new BooleanObservable(false);

    public final ArrayListObservable<StepItem> bItems = new ArrayListObservable<StepItem>(
            StepItem.class);

    ArrayList<AddImgModel.BitmapInfo> bitmapInfos;
    ImageHandler imageHandler;

    private int currentPosition;
    private int imageCount;
    private boolean saveOnFinish;

    public final OnPageSelectedCommand bOnItemSelectedCommand = new OnPageSelectedCommand() {
        @Override
        public void onPageSelected(ViewPager parent, int position) {
            // Remembered, so refreshCurrentPosition keeps the page the user swiped to. A single
            // image keeps the tip string that refreshItems shows.
            currentPosition = position;
            if (bitmapInfos.size() == 1) {
                bTitle.set(getString(R.string.photo_details_tip));
            } else {
                bTitle.set((position + 1) + "/" + bitmapInfos.size());
            }
        }
    };

    public void onImagesChanged() {

    }

    public ImagesViewModel(Context context, DialogHost dialogHost,
            ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int currentPosition,
            ImageHandler imageHandler) {
        super(context, dialogHost);
        this.bitmapInfos = bitmapInfos;
        imageCount = bitmapInfos.size();
        this.currentPosition = currentPosition;
        this.imageHandler = imageHandler;
        // Selection is offered only when a handler is supplied.
        bCanSelect.set(this.imageHandler != null);

        if (this.imageHandler != null) {
            this.imageHandler.addSelectListener(new ImageHandler.SelectListener() {
                @Override
                public void onSelectCountChanged(int selectCount) {
                    // Only a single-image limit finishes on its own: with a limit of 1 the first
                    // selection saves and closes, while with a limit of 3, reaching 3 does nothing
                    // here.
                    if (selectCount == ImagesViewModel.this.imageHandler.getPhotoNumberLimit()) {
                        if (selectCount == 1) {
                            saveAndFinish();
                        }
                    }
                }
            });
        }
    }

    private StepItem createStepItem(AddImgModel.BitmapInfo item) {
        StepItem step = new StepItem();
        step.bitmapInfo = item;
        String path = item.mPath;
        if (path != null && path.indexOf("http://") != -1 && path.indexOf("_min.") != -1) {
            path = path.replace("_min.", ".");
        }
        step.bCoverUrl.set(toFileUrl(path));
        if (bCanSelect.get()) {
            // Selection state is read only when selection is enabled, since imageHandler is null
            // otherwise.
            step.bIsSelect.set(imageHandler.isSelected(item));
        }
        step.bIsVideo.set(item.isVideo());
        return step;
    }

    private String toFileUrl(String url) {
        if (!url.startsWith("file://") && !url.startsWith("http://")
                && !url.startsWith("android.resource://")) {
            return "file://" + url;
        }
        return url;
    }

    private void refreshItems(int defaultPosition) {
        // A null list leaves the items, the title and the page unchanged.
        if (bitmapInfos != null) {
            ArrayListObservable<StepItem> tempArrays = new ArrayListObservable<StepItem>(
                    StepItem.class);
            for (AddImgModel.BitmapInfo item : bitmapInfos) {
                tempArrays.add(createStepItem(item));
            }
            bItems.setAll(tempArrays);
            // A single image shows a tip instead of a counter; three images at position 1 show
            // 2/3.
            if (bitmapInfos.size() == 1) {
                bTitle.set(getString(R.string.photo_details_tip));
            } else {
                bTitle.set((defaultPosition + 1) + "/" + bitmapInfos.size());
            }
            // Moves the pager to defaultPosition after the items are replaced.
            bSelectedItem.set(defaultPosition);
        }
    }

    public void saveAndFinish() {
        saveOnFinish = true;
        finish();
    }

    public void refreshCurrentPosition() {
        refreshItems(currentPosition);
    }
}
