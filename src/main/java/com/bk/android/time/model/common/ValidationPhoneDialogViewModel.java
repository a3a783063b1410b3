/*
 * Runs a dialog that binds a mobile number to the user profile in two steps: request an SMS code,
 * then submit the number and code. Both requests go through a BindingPhoneModel, which reports
 * back through the NetCallback methods here; those methods tell the requests apart by reqId.
 * codeState drives the get-code button: 0 is idle, 1 means the SMS request is running, and 2 is a
 * 60-second countdown posted on the app's main handler. A successful bind stores the number,
 * broadcasts a login-state change and closes the dialog.
 */
package com.bk.android.time.model.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.lightweight.BindingPhoneModel;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.StringValidator;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class ValidationPhoneDialogViewModel extends BaseDialogViewModel implements BaseIntegralProxy.NetCallback {
    /**
     * The checks stop at the first failure. The number must be non-empty and pass
     * StringValidator.isMobileNumber, then the code must be non-empty; only then is the bind
     * request sent.
     */
    public final ViewClickCommand bConfirmClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {

            String phone = bPhoneNumber.get();
            String smsCode = bSMSCode.get();
            if (TextUtils.isEmpty(phone) || !StringValidator.isMobileNumber(phone)) {
                ToastUtils.showToast(getContext(), "请输入正确的手机号码！");
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showToast(getContext(), "验证码不能为空！");
                return;
            }
            phoneCodeHelper.bindPhone(phone, smsCode);

        }
    };

    /**
     * Holds the waiting dialog from the latest onRequestStart.
     */
    private BaseDialogViewModel waitingDialog;
    public final ViewClickCommand bGetCodeClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {
            String phone = bPhoneNumber.get();
            if (TextUtils.isEmpty(phone) || !StringValidator.isMobileNumber(phone)) {
                ToastUtils.showToast(getContext(), "请输入正确的手机号码！");
                return;
            }
            // Reads the outer field. A tap in state 1 or 2 does nothing.
            int codeState = ValidationPhoneDialogViewModel.this.codeState;
            if (codeState == 0) {
                phoneCodeHelper.requestSmsCode(phone, "1");
                // The button locks before any reply arrives, so repeated taps send only one SMS
                // request.
                updateCodeButton(1, 0);
            }
        }
    };
    public final ViewClickCommand bCancelClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };
    public final StringObservable bPhoneNumber = new StringObservable();
    public final StringObservable bSMSCode = new StringObservable();
    public final StringObservable bGetCodeAction = new StringObservable();
    public final BooleanObservable bGetCodeEndabel = new BooleanObservable(true);
    /**
     * Seconds left, set to 60 before each countdown and again after it ends.
     */
    int countdownSeconds;
    /**
     * Written only through updateCodeButton.
     */
    int codeState;
    BindingPhoneModel phoneCodeHelper = new BindingPhoneModel();

    public ValidationPhoneDialogViewModel(Context context) {
        super(context);
        // Registers this dialog so BindingPhoneModel results reach the callbacks below.
        phoneCodeHelper.addCallBack(this);
        // Starting idle also sets the first button label.
        updateCodeButton(0, 0);
    }

    /**
     * Any state other than 0, 1 or 2 changes only codeState and leaves the button as it was.
     * seconds is used only for state 2.
     */
    private void updateCodeButton(int codeState, int seconds) {
        this.codeState = codeState;
        if (codeState == 0) {
            bGetCodeEndabel.set(true);
            bGetCodeAction.set("获取验证码");
        } else if (codeState == 1) {
            bGetCodeEndabel.set(false);
            bGetCodeAction.set("正在获取");
        } else if (codeState == 2) {
            bGetCodeEndabel.set(false);
            bGetCodeAction.set("剩余" + seconds + "秒");
        }
    }

    /** Closing the dialog, by cancel or after binding, stops the countdown's reposting. */
    @Override
    public void finish() {
        removeCallbacks(countdownTask);
        super.finish();
    }

    /**
     * Each run shows the current count, then decrements it. From 60, the label reads 60, 59 and so
     * on. The run that shows 1 brings the count to 0, so the same run puts the button back to idle
     * and refills 60. Any other run reposts itself one second later.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            updateCodeButton(2, countdownSeconds);
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                updateCodeButton(0, 0);
                countdownSeconds = 60;
            } else {
                App.initCrashHandler();
                App.getMainHandler().postDelayed(this, 1000);
            }
        }
    };

    @Override
    public boolean onDataChanged(String key, BaseIntegralProxy integralProxy) {
        return false;
    }

    @Override
    public boolean onProgress(String reqId, int byteSent, int byteTotal) {
        return false;
    }

    @Override
    public boolean onDataResult(String reqId, Object data, DataResult<?> result) {

        if (phoneCodeHelper.isSmsRequest(reqId)) {
            // The countdown starts only after the SMS request succeeds. On a data or network error
            // the button goes back to idle instead.
            countdownSeconds = 60;
            App.initCrashHandler();
            App.getMainHandler().post(countdownTask);
            return true;
        } else if (phoneCodeHelper.isBindRequest(reqId)) {
            ToastUtils.showToast(getContext(), "手机号码绑定成功！");
            // 更新用户数据
            UserProfileStore.setPhone(bPhoneNumber.get());
            // Sent after the stored phone is updated, so receivers that read the profile see the
            // new number.
            getContext().sendBroadcast(new Intent("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));

            finish();

            return true;
        }

        // Results of any other request are left unhandled.
        return false;
    }
    
    @Override
    public boolean onRequestStatus(String reqId, int status) {
        return false;
    }

    @Override
    public boolean onRequestStart(String reqId, int status) {
        // Each start creates a new waiting dialog and keeps only the latest in waitingDialog,
        // which onRequestEnd closes.
        waitingDialog = createDialogModel(WAITING_DIALOG, null);
        waitingDialog.show();

        return false;
    }

    @Override
    public boolean onRequestEnd(String reqId, int status) {
        if (waitingDialog != null) {
            waitingDialog.finish();
        }

        return false;
    }

    /**
     * Both request types expect fail to be a BaseEntity and show its message. A failed SMS request
     * also restores the idle button so the user can try again. Other requests return false.
     */
    @Override
    public boolean onDataError(Runnable r, String reqId, Object fail) {
        if (phoneCodeHelper.isSmsRequest(reqId)) {
            BaseEntity result = (BaseEntity) fail;
            ToastUtils.showToast(getContext(), result.getMessage());
            updateCodeButton(0, 0);
        } else if (phoneCodeHelper.isBindRequest(reqId)) {
            BaseEntity result = (BaseEntity) fail;
            ToastUtils.showToast(getContext(), result.getMessage());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onRequestError(Runnable r, String reqId, int status) {
        // A network error gives the get-code button back, as a data error does.
        if (phoneCodeHelper.isSmsRequest(reqId)) {
            updateCodeButton(0, 0);
        }
        // Returns false for every request, including the SMS one.
        return false;
    }

}
