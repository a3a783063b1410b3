/*
 * Edits the user's nickname: NicknameSaveCommand saves the bound text through userModel, and edit
 * results come back through the data callbacks. Those callbacks show a tip and report the saved
 * name to an optional listener.
 */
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
    protected boolean hasCachedData() {
        return true;
    }

    UserModel userModel = new UserModel();

    public StringObservable bBabyNicknameText = new StringObservable();

    /**
     * Its owner field is filled in the constructor before any click can use it.
     */
    public ViewClickCommand bSaveClickCommand = new NicknameSaveCommand();

    public static interface ReturnValueListener {
        void onValueReturned(String obj);
    }

    private ReturnValueListener listener;

    @Override
    public boolean onDataError(Runnable retry, String reqId, Object dataObj) {
        boolean retValue;
        // A failed edit whose entity code equals UserModel.loginCode shows the save-failed tip and
        // returns false without calling the base handler; other errors go to the base class.
        // dataObj must be a BaseEntity here.
        if (userModel.isEditRequest(reqId) && UserModel.loginCode.equals(((BaseEntity) dataObj).getCode())) {
            ToastUtils.show(getContext(), MessageIds.SAVE_FAILED_TIP);
            retValue = false;
        } else {
            retValue = super.onDataError(retry, reqId, dataObj);
        }

        return retValue;
    }

    @Override
    public boolean onDataResult(String reqId, Object obj, DataResult<?> item) {
        if (userModel.isEditRequest(reqId)) {
            ToastUtils.show(getContext(), MessageIds.SAVE_SUCCESS_TIP);

            // The edit result object is cast to UserInfoData, and the listener receives the name
            // from its user info.
            UserInfoData data = (UserInfoData) obj;
            UserInfo userInfo = data.getUserInfo();
            if (listener != null) {
                listener.onValueReturned(userInfo.getName());
            }
        }
        // The base onDataResult runs for every action, including edit requests.
        return super.onDataResult(reqId, obj, item);
    }

    protected UserNicknameEditViewModel() {
        super(null,null);
        ((NicknameSaveCommand) bSaveClickCommand).owner = this;
        userModel.addCallBack(this);
    }
}
