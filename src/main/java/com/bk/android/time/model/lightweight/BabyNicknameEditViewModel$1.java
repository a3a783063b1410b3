package com.bk.android.time.model.lightweight;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.time.util.ToastUtils;
import com.didizq.R;

class BabyNicknameEditViewModel$1 extends ViewClickCommand {
	BabyNicknameEditViewModel dialogModel;

    /**
     * Trims before checking, so null or whitespace-only text is rejected with a toast. The
     * listener receives the trimmed value.
     */
    @Override
	public void onViewClick(View view) {
    	String micknameString=dialogModel.bBabyNicknameText.get();
    	if (micknameString!=null) {
    		micknameString=micknameString.trim();
		}
    	if (!TextUtils.isEmpty(micknameString)) {
    		if (dialogModel.valueListener!=null) {
    			dialogModel.valueListener.onValueReturned(micknameString);
			}
		}else{
			ToastUtils.showToast(dialogModel.getContext(), R.string.edit_baby_nickanme_not_null_tip);
		}
	}
}
