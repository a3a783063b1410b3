/*
 * Fills the task detail screen's horizontal strip with one screenshot view per image URL when the
 * view model reports them ready. Each view is sized from the scroll view's current width. The
 * activity's bitmapInfos list is rebuilt in the same order as the views, so the child index that
 * ScreenshotClickListener reads points at the matching entry.
 */
package com.bk.android.time.ui.activiy;

import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.AppTaskDetailViewModel;
import com.bk.android.time.ui.widget.AsyncImageView;
import com.didizq.R;

import java.util.List;

class AppTaskImagesListener implements AppTaskDetailViewModel.OnImageListener {
    final AppTaskDetailActivity activity;

    AppTaskImagesListener(AppTaskDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onImagesReady(List<String> list) {
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) this.activity.findViewById(R.id.images_hsv);
        LinearLayout linearLayout = (LinearLayout) this.activity.findViewById(R.id.images_lay);
        // Two screenshots fit side by side, separated by a 15px gap
        int width = (((horizontalScrollView.getWidth() - horizontalScrollView.getPaddingLeft()) - horizontalScrollView.getPaddingRight()) - 15) / 2;
        // Both the list and the container are emptied first, so a repeated callback replaces the
        // strip instead of appending to it. Views and bitmapInfos must stay in step because click
        // handling relies on the view index.
        this.activity.bitmapInfos.clear();
        linearLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            AsyncImageView asyncImageView = (AsyncImageView) LayoutInflater.from(this.activity).inflate(R.layout.uniq_app_screenshot, null);
            asyncImageView.setImageUrl(url);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Example: a 645px-wide scroll view with no padding gives (645 - 15) / 2 = 315px per
            // image and a height of 315 * 320 / 180 = 560px.
            layoutParams.width = width;
            // Keep a 180:320 portrait aspect ratio
            layoutParams.height = (width * 320) / 180;
            // Only items after the first get the 15px left gap, the same gap that was subtracted
            // when computing the width.
            if (i != 0) {
                layoutParams.setMargins(15, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            asyncImageView.setLayoutParams(layoutParams);
            linearLayout.addView(asyncImageView);
            asyncImageView.setOnClickListener(new ScreenshotClickListener(this));
            this.activity.bitmapInfos.add(new AddImgModel.BitmapInfo(url, 0, 0));
        }
    }
}
