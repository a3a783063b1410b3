package com.bk.android.time.model.lightweight;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.util.MessageIds;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.StringObservable;

public class UserNicknameEditViewModel extends BaseNetDataViewModel {
    @Override
    protected boolean listenLoginState() {
        return true;
    }

    UserModel userModel;

    public StringObservable bBabyNicknameText;

    public ViewClickCommand bSaveClickCommand;

    public static interface ReturnValueListener {
        void onValueReturned(String obj);
    }

    private ReturnValueListener listener;

    @Override
    public boolean onServerError(Runnable retry, String action, Object dataObj) {
        boolean retValue;
        // For an edit request, dataObj must be a BaseEntity. A code equal to UserModel.loginCode
        // shows the save-failed toast and returns false instead of using the base handling.
        if (userModel.isEditRequest(action) && UserModel.loginCode.equals(((BaseEntity) dataObj).getCode())) {
            ToastUtils.show(getContext(), MessageIds.SAVE_FAILED_TIP);
            retValue = false;
        } else {
            retValue = super.onServerError(retry, action, dataObj);
        }

        return retValue;
    }

    /**
     * Network errors and other errors skip the base handlers and always return false.
     */
    @Override
    public boolean onNetError(String action, int otherError) {
        handleNetError();
        return false;
    }

    @Override
    public boolean onSuccess(String action, Object obj, DataResult<?> e) {
        if (userModel.isEditRequest(action)) {
            ToastUtils.show(getContext(), MessageIds.SAVE_SUCCESS_TIP);

            // For edit requests, obj must be a UserInfoData. The nickname handed to the listener
            // comes from the response, not from the text field.
            UserInfoData data = (UserInfoData) obj;
            UserInfo userInfo = data.getUserInfo();
            if (listener != null) {
                listener.onValueReturned(userInfo.getName());
            }
        }
        // The base onSuccess runs for every action, including edit requests.
        return super.onSuccess(action, obj, e);
    }

    @Override
    public boolean onOtherError(String action, int otherError) {
        handleOtherError();
        return false;
    }

    protected UserNicknameEditViewModel() {
        super(null,null);
    }
}
