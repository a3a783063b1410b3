/*
 * Backs a withdrawal form for one account type. loadData asks the withdraw model for the saved
 * account and the selectable amounts, and fills the phone from the stored profile. The user then
 * picks an amount, requests an SMS code and confirms. Two helper models report back here, and
 * onDataResult and onDataError sort each result by request id into load, withdraw or SMS handling.
 * A small state machine drives the code button: ready, waiting for the server, then a one-second
 * countdown posted on the main handler.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.MoneyAccount;
import com.bk.android.time.entity.MoneyInfo;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.entity.WithdrawInfoData;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.ValidateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

/**
 *
 * 提现界面
 */
public class WithdrawTypeViewModel extends BaseNetDataViewModel
{
    /**
     * 点击获取验证码
     */
    private final static int STATE_GETCODE_READY = 0;
    /**
     * 获取验证码中
     */
    private final static int STATE_GETCODE_WAIT = 1;
    /**
     * 获取验证码更新时间
     */
    private final static int STATE_GETCODE_REFRESH = 2;

    /**
     * Rows for the selectable amounts. They are rebuilt on each info load, and bOnItemClickCommand
     * keeps at most one of them selected.
     */
    public final ArrayListObservable<MoneyItem> bItems = new ArrayListObservable<MoneyItem>(MoneyItem.class);

    public final StringObservable bAccountType = new StringObservable();
    public final StringObservable bAccount = new StringObservable();
    public final StringObservable bName = new StringObservable();
    public final StringObservable bPhone = new StringObservable();
    public final StringObservable bSMSCode = new StringObservable();

    /**
     * 获取验证码-文本
     */
    public final StringObservable bGetCodeAction = new StringObservable();
    /**
     * False while a code request or countdown runs, so the button cannot start a second one.
     */
    public final BooleanObservable bGetCodeEndabel = new BooleanObservable(true);
    /**
     * True only when the profile has no phone, so a stored phone cannot be edited.
     */
    public final BooleanObservable bPhoneEnable = new BooleanObservable(true);

    // 验证码倒计时，每秒刷新一次
    private Runnable countdownRunnable = new Runnable()
    {
        // Shows the current count and then decrements it. Starting at 60 it shows 60 down to 1,
        // one second apart. When the count reaches 0, the button returns to ready and the counter
        // is reset to 60 instead of reposting.
        public void run()
        {
            updateGetCodeState(STATE_GETCODE_REFRESH, countdownSeconds);

            countdownSeconds--;
            if (countdownSeconds <= 0)
            {
                updateGetCodeState(STATE_GETCODE_READY, 0);
                countdownSeconds = 60;
            }
            else
            {
                App.getMainHandler().postDelayed(this, 1000);
            }
        }
    };

    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Walks every row so only the clicked position ends selected and all others are
            // cleared, and selectedItem follows the clicked row.
            for (int i = 0; i < bItems.size(); i++)
            {
                MoneyItem item = bItems.get(i);

                if (position == i)
                {
                    selectedItem = item;
                    item.setSelected(true);
                }
                else
                {
                    item.setSelected(false);
                }
            }
        }
    };

    public final ViewClickCommand bGetCodeClickCommand = new ViewClickCommand()
    {
        @Override
        public void onClick(View v)
        {
            String phone = bPhone.get();
            // An invalid phone only shows a toast. Otherwise the request goes out only from the
            // ready state, so clicks while waiting or counting do nothing.
            if (TextUtils.isEmpty(phone) || !ValidateUtil.isPhoneNumber(phone))
            {
                ToastUtils.showToast(getContext(), "请输入正确的手机号码！");
            }
            else if (state == STATE_GETCODE_READY)
            {
                smsHelper.requestSmsCode(phone, "2");
                // Moves to waiting right after sending. A success then starts the countdown in
                // onDataResult, and an error returns the button to ready in onDataError.
                updateGetCodeState(STATE_GETCODE_WAIT, 0);
            }
        }
    };

    public final ViewClickCommand bConfirmCM = new ViewClickCommand()
    {
        @Override
        public void onClick(View v)
        {
            String account = bAccount.get();
            String name = bName.get();
            String phone = bPhone.get();
            String code = bSMSCode.get();
            // Checks run in order: account fields, then code, then amount. The first failure shows
            // its toast and stops, and the code's format is not checked here.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name) || TextUtils.isEmpty(phone))
            {
                ToastUtils.showToast(getContext(), "请确认您的提现账号信息，不能为空！");
            }
            else
            {
                if (TextUtils.isEmpty(code))
                {
                    ToastUtils.showToast(getContext(), "验证码不能为空！");
                }
                else
                {
                    if (selectedItem == null)
                    {
                        ToastUtils.showToast(getContext(), "请选择提现金额！");
                    }
                    else
                    {
                        // Sends the chosen row's value along with the form fields. The outcome
                        // comes back through onDataResult or onDataError under the withdraw
                        // request id.
                        withdrawPresenter.withdraw(accountType, selectedItem.mDataSource.getValue(), account, name, phone, code);

                    }
                }

            }
        }
    };

    /**
     * Account type passed by the caller, sent with each load and withdraw. In the constructor, 1
     * picks the first label and any other value picks the bank-card label.
     */
    int accountType;
    /**
     * Seconds left in the countdown; set to 60 when a code is sent and reset to 60 when the
     * countdown ends.
     */
    int countdownSeconds;
    WithdrawModel withdrawPresenter;
    /**
     * Null until the user taps a row, and cleared whenever the rows are reloaded.
     */
    MoneyItem selectedItem;
    BindingPhoneModel smsHelper;
    /**
     * Current code-button state, written only by updateGetCodeState.
     */
    int state;

    public WithdrawTypeViewModel(Context context, NetActivityHost host, int accountType)
    {
        super(context, host);
        this.accountType = accountType;
        if (this.accountType == 1)
        {
            bAccountType.set("支付宝账号");
        }
        else
        {
            bAccountType.set("银行卡");
        }
        withdrawPresenter = new WithdrawModel();
        // Both helpers report to this model, and the request id decides which branch of
        // onDataError or onDataResult handles a result.
        withdrawPresenter.addCallBack(this);

        smsHelper = new BindingPhoneModel();
        smsHelper.addCallBack(this);

        // Starts in ready so the button is enabled and shows its initial text.
        updateGetCodeState(STATE_GETCODE_READY, 0);
    }

    /**
     * Stores the state and sets the button's enabled flag and text. seconds is read only in the
     * refresh state, so other callers pass 0.
     */
    private void updateGetCodeState(int state, int seconds)
    {
        this.state = state;
        if (this.state == STATE_GETCODE_READY)
        {
            bGetCodeEndabel.set(true);
            bGetCodeAction.set("获取验证码");
        }
        else if (this.state == STATE_GETCODE_WAIT)
        {
            bGetCodeEndabel.set(false);
            bGetCodeAction.set("正在获取");
        }
        else if (this.state == STATE_GETCODE_REFRESH)
        {
            bGetCodeEndabel.set(false);
            bGetCodeAction.set("剩余" + seconds + "秒");
        }
    }

    private void refreshPhone()
    {
        // Fills the phone from the stored profile and locks the field when one is present.
        bPhone.set(UserProfileStore.getPhone());
        bPhoneEnable.set(TextUtils.isEmpty(UserProfileStore.getPhone()));
    }

    @Override
    public boolean onDataError(Runnable r, String requestId, Object result)
    {
        // Load errors go to the base handling. Withdraw and SMS errors instead show the server's
        // message and return true.
        if (withdrawPresenter.isLoadWithdrawInfoRequest(requestId))
        {
            return super.onDataError(r, requestId, result);
        }
        else if (withdrawPresenter.isWithdrawRequest(requestId))
        {
            // The error result for a withdraw request is cast to SimpleData to read its message.
            SimpleData data = (SimpleData) result;
            ToastUtils.showToast(getContext(), data.getMessage());
            return true;
        }
        else if (smsHelper.isSmsRequest(requestId))
        {
            BaseEntity base = (BaseEntity) result;
            ToastUtils.showToast(getContext(), base.getMessage());
            // Re-enables the code button so the user can retry after a failed SMS request.
            updateGetCodeState(STATE_GETCODE_READY, 0);
            return true;
        }
        else
        {
            return super.onDataError(r, requestId, result);
        }
    }

    @Override
    protected boolean isRetryable(String id)
    {

        return super.isRetryable(id);
    }

    @Override
    public boolean onDataChanged(String key, BaseIntegralProxy model)
    {

        return super.onDataChanged(key, model);
    }

    @Override
    public boolean onDataResult(String id, Object loadedData, DataResult<?> item)
    {
        if (withdrawPresenter.isLoadWithdrawInfoRequest(id))
        {

            // The loaded data is cast to the info type. Saved account fields prefill the form only
            // when the server returned an account.
            WithdrawInfoData withdrawInfo = (WithdrawInfoData) loadedData;
            MoneyAccount account = withdrawInfo.getData().getMoneyAccount();
            if (account != null)
            {
                // 不为空，初始化账号信息
                this.bAccount.set(account.getAccount());
                this.bName.set(account.getName());
                this.bPhone.set(account.getPhone());
            }
            // 处理可选的提现金额列表,没有数据不显示
            ArrayListObservable<MoneyItem> alo = new ArrayListObservable<MoneyItem>(MoneyItem.class);
            // Each amount from the response becomes a row. The list is built separately and
            // swapped in with one setAll.
            for (MoneyInfo mInfo : withdrawInfo.getData().getMoneyInfos())
            {
                alo.add(new MoneyItem(mInfo));
            }

            // Replaces the earlier rows, and the selection that pointed at one of them.
            bItems.setAll(alo);
            selectedItem = null;

        }
        else if (withdrawPresenter.isWithdrawRequest(id))
        {
            // 提交申请成功
            ToastUtils.showToast(getContext(), "申请提现成功，我们尽快给您转账¬！");
            // Fetches user info again after a successful withdrawal, then closes this screen.
            new UserModel().fetchUserInfo();
            finish();
        }
        else if (smsHelper.isSmsRequest(id))
        {
            // Success starts the countdown at 60 with an immediate first tick. Returning true here
            // skips the base handling, unlike the other two branches.
            countdownSeconds = 60;
            App.getMainHandler().post(countdownRunnable);
            return true;
        }
        return super.onDataResult(id, loadedData, item);
    }

    public void loadData()
    {
        // Requests the server info and fills the phone at once from the profile. A saved account
        // in the response later overwrites bPhone.
        withdrawPresenter.loadWithdrawInfo(accountType);
        refreshPhone();
    }



    public void onPause()
    {


    }

    @Override
    protected boolean hasCachedData()
    {
        return true;
    }

    /**
     * One selectable amount row wrapping its source entry; bMoney shows the entry's name and
     * bIsSelect marks the chosen row.
     */
    public class MoneyItem
    {
        public MoneyInfo mDataSource;
        public final StringObservable bMoney = new StringObservable();
        public final BooleanObservable bIsSelect = new BooleanObservable(false);

        public MoneyItem(MoneyInfo source)
        {
            mDataSource = source;
            bMoney.set(source.getName());

        }

        public void setSelected(boolean flag)
        {
            bIsSelect.set(flag);
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogin)
    {
        // A login change re-reads the stored phone and whether the field is locked.
        refreshPhone();
    }

}
