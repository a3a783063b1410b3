/*
 * Handles the nickname save click: trims the owner's bound text, sends it to the owner's user
 * model, or shows a tip when nothing is left.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.util.ToastUtils;
import com.didizq.R;

class NicknameSaveCommand extends ViewClickCommand {
    /**
     * Must be set before a click; the owner's constructor assigns it.
     */
    UserNicknameEditViewModel owner;

    @Override
    public void onClick(View v) {
        String name = owner.bBabyNicknameText.get();
        if (name != null) {
            name = name.trim();
        }

        if (!TextUtils.isEmpty(name)) {
            owner.userModel.updateUserInfo(name);
        } else {
            ToastUtils.show(owner.getContext(), R.string.edit_baby_nickanme_not_null_tip);
        }
    }
}
