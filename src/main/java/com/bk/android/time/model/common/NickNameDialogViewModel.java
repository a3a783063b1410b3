/*
 * Holds the nickname editor: the text field starts with the stored user's name, and the save
 * command trims the text and sends it through UserModel. The dialog registers itself as that
 * model's callback. Only the result and error tagged as the edit request are acted on. A request
 * start shows a waiting dialog and a request end closes it. The other events return false and are
 * left to other callbacks.
 */
package com.bk.android.time.model.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.lightweight.UserModel;
import com.bk.android.time.util.MessageIds;
import com.bk.android.time.util.ToastUtils;
import com.didizq.R;

import gueei.binding.observables.StringObservable;

/**
 * Dialog for changing the nickname (POST edituser). On success the user is saved by UserModel and
 * the login-state broadcast lets open screens show the new name.
 */
public class NickNameDialogViewModel extends BaseDialogViewModel implements BaseIntegralProxy.NetCallback {
    public final StringObservable bBabyNicknameText = new StringObservable();
    public final ViewClickCommand bSaveClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View v) {
            String name = bBabyNicknameText.get();
            // The bound field can hold null, so it is checked before trimming.
            if (name != null) {
                name = name.trim();
            }
            // Whitespace-only input trims to "" and gets the tip instead of a request. For
            // example, "  " never reaches the server.
            if (!TextUtils.isEmpty(name)) {
                userModel.updateUserInfo(name);
            } else {
                ToastUtils.show(getContext(), R.string.edit_baby_nickanme_not_null_tip);
            }
        }
    };
    /**
     * Set up with the dialog; the constructor registers this object on it before reading the
     * stored user.
     */
    private UserModel userModel = new UserModel();
    private BaseDialogViewModel waitingDialog;

    public NickNameDialogViewModel(Context context) {
        super(context);
        userModel.addCallBack(this);
        // loadUser must return a user here, since getName is called on it directly.
        bBabyNicknameText.set(userModel.loadUser().getName());
    }

    @Override
    public boolean onDataResult(String tag, Object data, DataResult<?> result) {
        if (userModel.isEditRequest(tag)) {
            ToastUtils.show(getContext(), MessageIds.SAVE_SUCCESS_TIP);
            getContext().sendBroadcast(new Intent("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
            // The dialog closes only after a successful edit; this branch is the only one that
            // returns true from onDataResult.
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDataError(Runnable retry, String tag, Object data) {
        if (userModel.isEditRequest(tag)) {
            // Expects the edit request's error payload to be a BaseEntity. Its message is shown
            // and the dialog stays open, so the user can try again.
            ToastUtils.showToast(getContext(), ((BaseEntity) data).getMessage());
            return true;
        }
        return false;
    }

    @Override
    public boolean onRequestError(Runnable retry, String tag, int status) {
        return false;
    }

    @Override
    public boolean onRequestStart(String tag, int status) {
        // Kept in a field so that onRequestEnd can close it.
        waitingDialog = createDialogModel(WAITING_DIALOG, null);
        waitingDialog.show();
        return false;
    }

    @Override
    public boolean onRequestEnd(String tag, int status) {
        // Null when a request ends before any start has been seen.
        if (waitingDialog != null) {
            waitingDialog.finish();
        }
        return false;
    }

    @Override
    public boolean onProgress(String tag, int sent, int total) {
        return false;
    }

    @Override
    public boolean onDataChanged(String tag, BaseIntegralProxy proxy) {
        return false;
    }

    @Override
    public boolean onRequestStatus(String tag, int status) {
        return false;
    }
}
