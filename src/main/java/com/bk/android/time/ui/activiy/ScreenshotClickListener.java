/*
 * Opens ImagesActivity on the tapped screenshot. It passes the activity's bitmapInfos and the
 * view's index among its siblings, which line up because both were filled in the same order.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;
import android.view.ViewGroup;

class ScreenshotClickListener implements View.OnClickListener {
    final AppTaskImagesListener owner;

    ScreenshotClickListener(AppTaskImagesListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ImagesActivity.start(this.owner.activity, this.owner.activity.bitmapInfos, ((ViewGroup) view.getParent()).indexOfChild(view));
    }
}
