/*
 * When clicked, builds a share request from the task's share text and URL and shows it through
 * WXShareDialog. The dialog can be dismissed with back or by tapping outside it.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.entity.WechatTask;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.common.WXShareDialog;

class WechatTaskShareListener implements View.OnClickListener {
    final WechatTaskDetailActivity activity;
    final WechatTask task;

    WechatTaskShareListener(WechatTaskDetailActivity activity, WechatTask task) {
        super();
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.type = 8;
        shareEntity.id = "0";
        shareEntity.title = "分享内容";
        shareEntity.summary = this.task.getShareContent();
        shareEntity.webUrl = this.task.getShareUrl();
        ShareDialogViewModel shareDialogViewModel = new ShareDialogViewModel(this.activity, "分享内容", shareEntity);
        // The dialog is created around the view model and no reference to it is kept. Cancel
        // settings and show are then called on the view model, not on the dialog.
        new WXShareDialog(this.activity, shareDialogViewModel);
        shareDialogViewModel.setCancelable(true);
        shareDialogViewModel.setCanceledOnTouchOutside(true);
        shareDialogViewModel.show();
    }
}
